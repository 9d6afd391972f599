package com.valderia.apkupdate.core;

import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;

/**
 * Finishes the legacy confirm click. Cancelling only makes the button clickable again. A finished
 * request starts the legacy download with a progress bar and no cancel button when no download is
 * running, then re-enables the button.
 */
class PackageUpdatePermissionCallback implements IPermRequestCallBackExt {
    final PackageUpdateClickListener listener;

    PackageUpdatePermissionCallback(PackageUpdateClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel() {
        listener.helper.clickEnabled = true;
    }

    @Override
    public void onFinishPermissionAsk() {
        if (!listener.helper.permissionGranted) {

            if (listener.helper.dialog != null) {
                listener.helper.dialog.prepareProgress(listener.context);
                listener.helper.dialog.setShowCancel(false);
            }
            listener.helper.startDownload(listener.context, listener.helper.new DialogDownloadCallback(listener.context));
            listener.helper.downloadManager.start();
            // Set only after start, so a later finish or tap in the same transaction is ignored
            // until DialogDownloadCallback clears the flag on the final result.
            listener.helper.permissionGranted = true;
        }
        listener.helper.clickEnabled = true;
    }
}
