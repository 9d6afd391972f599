/*
 * Starts the V2 download once the permission request finishes, but only while no download is
 * running, as helper.permissionGranted shows. ExplicitDownloadCallback clears that flag on the
 * final result. Before starting, it sets up the dialog's progress views and makes the dialog
 * non-dismissable.
 */
package com.valderia.apkupdate.core;

import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;

class ForceUpdatePermissionCallback implements IPermRequestCallBackExt {
    final ForceUpdateClickListener listener;

    ForceUpdatePermissionCallback(ForceUpdateClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFinishPermissionAsk() {
        if (!listener.helper.permissionGranted) {
            ApkUpdateNoticeHelper dialog = listener.helper.dialogV2;
            if (dialog != null) {
                dialog.initViews(listener.context);
                dialog.setCancelable(false);
            }
            // The download uses forceUpdate false, unlike the dialog-free path in
            // downloadWithPermission; the flag is set only after start so the new task is in place
            // first.
            listener.helper.startDownloadV2(listener.info, false, listener.context, listener.helper.new ExplicitDownloadCallback(listener.context, listener.info, false));
            listener.helper.downloadManagerV2.start();
            listener.helper.permissionGranted = true;
        }
    }
}
