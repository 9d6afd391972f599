package com.valderia.core.func.permission.inteface;

/**
 * Told once asking for permissions has ended, whatever the user chose.
 */
public interface IPermRequestCallBack {
    void onFinishPermissionAsk();
}
