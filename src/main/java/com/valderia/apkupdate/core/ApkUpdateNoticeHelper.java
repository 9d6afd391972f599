package com.valderia.apkupdate.core;

import android.content.Context;
import android.view.View;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ResourceUtil;

/**
 * Notice dialog built on BaseApkUpdateUI, kept to a single instance the same way as
 * ApkUpdateUIHelper.
 */
public class ApkUpdateNoticeHelper extends BaseApkUpdateUI {

    private ApkUpdateNoticeHelper() {
    }

    /**
     * The previous notice is dismissed before the new helper replaces it.
     */
    public static ApkUpdateNoticeHelper show(Context context, NoticeInfo noticeInfo,
                                             View.OnClickListener confirmListener,
                                             View.OnClickListener cancelListener) {
        ApkUpdateNoticeHelper helper = new ApkUpdateNoticeHelper();
        if (instance != null) {
            instance.dismiss();
        }
        instance = helper;
        helper.setup(context, noticeInfo, confirmListener, cancelListener);
        return helper;
    }

    /**
     * With no host view, reports a cancel with a null View, so cancel listeners must accept null.
     */
    @Override
    public void attachHostView(Context context, View view) {
        LogUtil.d("update", "initBaseView---thread:" + Thread.currentThread().getName());
        if (hostView == null) {
            if (cancelListener != null) {
                cancelListener.onClick(null);
            }
        }
    }

    @Override
    public View createHostView(Context context) {
        return ResourceUtil.getResourceView(context,"",null);
    }

    public void setCancelable(boolean cancelable) {
    }

    @Override
    public void release() {
    }
}
