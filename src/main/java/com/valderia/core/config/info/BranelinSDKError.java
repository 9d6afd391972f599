package com.valderia.core.config.info;

/**
 * The same error as com.branelin.core.info.BranelinSDKError, under the name the valderia modules use.
 */
public class BranelinSDKError extends com.branelin.core.info.BranelinSDKError {

    BranelinSDKError(Builder builder) {
        super(builder);
    }

    public static Builder newBuilder(int clientCode) {
        return new Builder(clientCode);
    }

    public static class Builder extends com.branelin.core.info.BranelinSDKError.Builder {
        Builder(int clientCode) {
            super(clientCode);
        }

        @Override
        public Builder setClientMessage(String clientMessage) {
            super.setClientMessage(clientMessage);
            return this;
        }

        @Override
        public Builder setErrorDomain(String errorDomain) {
            super.setErrorDomain(errorDomain);
            return this;
        }

        @Override
        public Builder setDomainCode(int domainCode) {
            super.setDomainCode(domainCode);
            return this;
        }

        @Override
        public Builder setDomainMessage(String domainMessage) {
            super.setDomainMessage(domainMessage);
            return this;
        }

        @Override
        public Builder setException(Throwable exception) {
            super.setException(exception);
            return this;
        }

        @Override
        public BranelinSDKError build() {
            return new BranelinSDKError(this);
        }
    }
}
