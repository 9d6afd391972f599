package com.branelin.core.info;

import com.IPublic;

/**
 * An SDK error: the client code and message (see BranelinSDKClientErrorCode), the domain it came
 * from ("SDKErrorDomainSDKClient" or "SDKErrorDomainSDKServer") and the server's code and message.
 */
public class BranelinSDKError implements IPublic {
    protected int clientCode;
    protected String clientMessage;
    protected String errorDomain;
    protected int domainCode;
    protected String domainMessage;
    protected Throwable exception;

    protected BranelinSDKError(Builder builder) {
        this.clientCode = builder.clientCode;
        this.clientMessage = builder.clientMessage;
        this.errorDomain = builder.errorDomain;
        this.domainCode = builder.domainCode;
        this.domainMessage = builder.domainMessage;
        this.exception = builder.exception;
    }

    public static Builder newBuilder(int clientCode) {
        return new Builder(clientCode);
    }

    public int getClientCode() {
        return clientCode;
    }

    public String getClientMessage() {
        return clientMessage;
    }

    public String getErrorDomain() {
        return errorDomain;
    }

    public int getDomainCode() {
        return domainCode;
    }

    public String getDomainMessage() {
        return domainMessage;
    }

    public Throwable getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "BranelinSDKError{clientCode=" + clientCode + ", clientMessage='" + clientMessage
                + "', errorDomain='" + errorDomain + "', domainCode=" + domainCode
                + ", domainMessage='" + domainMessage + "', exception=" + exception + "}";
    }

    public static class Builder {
        int clientCode;
        String clientMessage = "";
        String errorDomain = "";
        int domainCode;
        String domainMessage = "";
        Throwable exception;

        protected Builder(int clientCode) {
            this.clientCode = clientCode;
        }

        public Builder setClientMessage(String clientMessage) {
            this.clientMessage = clientMessage;
            return this;
        }

        public Builder setErrorDomain(String errorDomain) {
            this.errorDomain = errorDomain;
            return this;
        }

        public Builder setDomainCode(int domainCode) {
            this.domainCode = domainCode;
            return this;
        }

        public Builder setDomainMessage(String domainMessage) {
            this.domainMessage = domainMessage;
            return this;
        }

        public Builder setException(Throwable exception) {
            this.exception = exception;
            return this;
        }

        public BranelinSDKError build() {
            return new BranelinSDKError(this);
        }
    }
}
