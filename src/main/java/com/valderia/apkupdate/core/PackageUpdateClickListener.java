/*
 * Confirm handler of the legacy download dialog. Every click logs "package_update_click_update",
 * even one that is later ignored. A download is offered only for an APK entry with an http or
 * https URL. clickEnabled is cleared before the storage-permission request, and
 * PackageUpdatePermissionCallback sets it again, so taps while the request is open do nothing.
 */
package com.valderia.apkupdate.core;

import android.Manifest;
import android.content.Context;
import android.view.View;

import com.valderia.core.func.analysis.JMData;
import com.valderia.core.func.permission.PermissionFactory;
import com.valderia.core.func.permission.PermissionPurposeBean;

import branelin.AndroidXUtils;

class PackageUpdateClickListener implements View.OnClickListener {
    final ApkUpdateHelper helper;
    final Context context;

    PackageUpdateClickListener(ApkUpdateHelper helper, Context context) {
        this.helper = helper;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        JMData.onEvent("package_update_click_update", null);
        // Reads the helper's legacy block, so this listener only works while the update block that
        // showDownloadDialog used is still stored.
        ApkUpdateInfo.DownloadFile file = helper.updateInfo.findFile("APK");
        if (file != null && file.getUrl().startsWith("http")) {
            //防止重复点击
            if (!helper.clickEnabled) {
                return;
            }
            helper.clickEnabled = false;
            PermissionPurposeBean bean = new PermissionPurposeBean(context.getResources().getString(AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_permission_for_force_update", "string", AndroidXUtils.getCurrApplication().getPackageName())), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            PermissionFactory.create(v.getContext(), new PermissionPurposeBean[]{bean})
                    .askPermission(v.getContext(), new PackageUpdatePermissionCallback(this));
        }
    }
}
