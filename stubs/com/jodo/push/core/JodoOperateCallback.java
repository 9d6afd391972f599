/* Stand-in for the push SDK's answer to an operation such as bindAccounts (see JodoPushClient). */
package com.jodo.push.core;

public interface JodoOperateCallback {
    void onSuccess();

    void onFail(JodoPushError error);
}
