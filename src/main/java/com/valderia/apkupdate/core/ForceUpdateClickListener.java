/*
 * Confirm handler of the V2 download dialog. It stores the notice's update method under
 * "cache_update_method" and logs "notice_click_confirm". For an APK entry with an http or https
 * URL it asks for storage permission, and ForceUpdatePermissionCallback then starts the download.
 */
package com.valderia.apkupdate.core;

import android.Manifest;
import android.content.Context;
import android.view.View;

import com.valderia.core.func.analysis.JMData;
import com.valderia.core.func.permission.PermissionFactory;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.utils.io.PreferencesUtil;

import branelin.AndroidXUtils;

class ForceUpdateClickListener implements View.OnClickListener {
    final ApkUpdateHelper helper;
    final Context context;
    final NoticeInfo info;

    ForceUpdateClickListener(ApkUpdateHelper helper, Context context, NoticeInfo info) {
        this.helper = helper;
        this.context = context;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        PreferencesUtil.putString(context, "cache_update_method", info.getUpdateInfo().getMethod());
        JMData.onEvent("notice_click_confirm", new ForceUpdateParams(this));
        NoticeInfo.DownloadFile apk = info.getUpdateInfo().findFile("APK");
        // With no APK entry or a non-http URL the click only records and logs; the permission
        // request uses the clicked view's context, while the download later uses the context given
        // at construction.
        if (apk != null && apk.getUrl().startsWith("http")) {
            PermissionPurposeBean bean = new PermissionPurposeBean(context.getResources().getString(AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_permission_for_force_update", "string", AndroidXUtils.getCurrApplication().getPackageName())), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            PermissionFactory.create(v.getContext(), new PermissionPurposeBean[]{bean})
                    .askPermission(v.getContext(), new ForceUpdatePermissionCallback(this));
        }
    }
}
