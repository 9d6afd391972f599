/*
 * A single callback that carries a result type and a string named json; GuidViewManager passes an
 * empty string with GuidAgree.
 */
package com.valderia.ui.listener;

public interface UIListener {
    enum CallBackType {
        Error,
        GuidAgree,
        AddictionNormal,
        Addiction,
        LoginSuccess,
        LinkSuccessful,
        Logout,
        DeleteSuccessful;
    }

    void onCallBack(CallBackType type, String json);
}
