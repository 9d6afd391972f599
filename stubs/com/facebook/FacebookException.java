/* Stand-in for Facebook Login: the error a login callback gets (see login.LoginManager). */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
