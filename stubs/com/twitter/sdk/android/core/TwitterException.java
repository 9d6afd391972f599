/* Stand-in for Twitter Kit: an authorize failure (see identity.TwitterAuthClient). */
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String message) {
        super(message);
    }
}
