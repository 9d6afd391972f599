/* Stand-in for the QQ open SDK result listener (see Tencent for the flow). */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
