package com.valderia.core.func.permission.inteface;

/**
 * Also told when the user cancels the go-to-settings dialog; onCancel then replaces
 * onFinishPermissionAsk.
 */
public interface IPermRequestCallBackExt extends IPermRequestCallBack {
    void onCancel();
}
