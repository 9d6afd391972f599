package com.valderia.apkupdate.core;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ResourceUtil;

/**
 * Notice dialog built on BaseApkUpdateUI, kept to a single instance the same way as
 * ApkUpdateUIHelper.
 */
public class ApkUpdateNoticeHelper extends BaseApkUpdateUI {

    private NoticeInfo noticeInfo;
    private View.OnClickListener confirmListener;
    private DismissListener dismissListener;
    private View cancelButton;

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
     * The base keeps only the cancel listener: the notice and Confirm are kept here for
     * attachHostView.
     */
    @Override
    public void setup(Context context, NoticeInfo noticeInfo, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        this.noticeInfo = noticeInfo;
        this.confirmListener = confirmListener;
        super.setup(context, noticeInfo, confirmListener, cancelListener);
    }

    /** Called when the overlay is dismissed (from release()). */
    @Override
    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * With no host view, reports a cancel with a null View, so cancel listeners must accept null.
     * Otherwise shows the notice's title and content; Confirm calls the confirm listener and
     * leaves the overlay up, Cancel (shown only for a cancelable notice) calls the cancel listener
     * and dismisses it.
     */
    @Override
    public void attachHostView(Context context, View view) {
        LogUtil.d("update", "initBaseView---thread:" + Thread.currentThread().getName());
        if (hostView == null) {
            if (cancelListener != null) {
                cancelListener.onClick(null);
            }
            return;
        }
        ((TextView) view.findViewById(ResourceUtil.getResourceViewID(context, "mobile_notice_title"))).setText(noticeInfo.getTitle());
        ((TextView) view.findViewById(ResourceUtil.getResourceViewID(context, "mobile_notice_content"))).setText(noticeInfo.getContent());
        view.findViewById(ResourceUtil.getResourceViewID(context, "mobile_notice_confirm")).setOnClickListener(confirmListener);
        cancelButton = view.findViewById(ResourceUtil.getResourceViewID(context, "mobile_notice_cancel"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                dismiss();
            }
        });
        setCancelable(noticeInfo.isCancelable());
        windowManager.addView(view, layoutParams);
    }

    @Override
    public View createHostView(Context context) {
        return ResourceUtil.getResourceView(context, "mobile_apkupdate_notice", null);
    }

    /** Shows or hides Cancel (hidden while a forced download runs). */
    public void setCancelable(boolean cancelable) {
        if (cancelButton != null) {
            cancelButton.setVisibility(cancelable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void release() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
