/*
 * Base for link requests: a force-link flag and an auth code, both fixed at construction and
 * exposed to subclasses through the getters.
 */
package com.branelin.authcore.info;

import com.IPublic;

public class LinkRequest implements IPublic {
    private boolean forceLink;
    private String authCode;

    public LinkRequest(boolean forceLink, String authCode) {
        this.forceLink = forceLink;
        this.authCode = authCode;
    }

    public boolean isForceLink() {
        return forceLink;
    }

    public String getAuthCode() {
        return authCode;
    }
}
