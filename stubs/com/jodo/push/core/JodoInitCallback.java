/* Stand-in for the push SDK init callback (see JodoPushClient). */
package com.jodo.push.core;

public interface JodoInitCallback {
    void onSuccess(String token);

    void onFail(JodoPushError error);
}
