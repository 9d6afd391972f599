/*
 * Confirm handler of the V2 store dialog. It stores the update method under "cache_update_method",
 * logs "notice_click_confirm" with the notice's type and method, and opens the store URL for the
 * notice's package.
 */
package com.valderia.apkupdate.core;

import android.content.Context;
import android.view.View;

import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.app.PackageUtil;
import com.valderia.core.utils.io.PreferencesUtil;

class NoticeClickListener implements View.OnClickListener {
    final Context context;
    final NoticeInfo info;

    NoticeClickListener(ApkUpdateHelper helper, Context context, NoticeInfo info) {
        this.context = context;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        PreferencesUtil.putString(context, "cache_update_method", info.getUpdateInfo().getMethod());
        JMData.onEvent("notice_click_confirm", new NoticeParams(this));
        PackageUtil.startAppWithUrl(context, info.getUpdateInfo().getShopInfo().getUrl(), info.getUpdateInfo().getShopInfo().getPackageName());
    }
}
