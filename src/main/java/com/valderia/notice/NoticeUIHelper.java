/*
 * Builds the notice dialog as a window-added view on top of BaseApkUpdateUI. show replaces any
 * dialog held in the shared instance field, stores the notice and dismiss callback, and then sets
 * up the window and binds the view. attachHostView fills the title, image and button from the
 * notice's LangInfo. It wires the image to open jumpUrl and the button to report dismissal, and it
 * records analytics events.
 */
package com.valderia.notice;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valderia.apkupdate.core.BaseApkUpdateUI;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.view.UrlImageView;

public class NoticeUIHelper extends BaseApkUpdateUI {

    private DismissListener callback;
    private NoticeInfo noticeInfo;

    private NoticeUIHelper() {
    }

    public static NoticeUIHelper show(Context context, NoticeInfo noticeInfo, DismissListener callback) {
        NoticeUIHelper dialog = new NoticeUIHelper();

        // Closes whatever dialog the shared instance field still holds before this one takes its
        // place.
        if (null != instance) {
            instance.dismiss();
        }
        instance = dialog;

        // Both fields must be set before attachHostView runs, since it reads them; with no notice
        // it adds nothing to the window.
        dialog.noticeInfo = noticeInfo;
        dialog.callback = callback;
        dialog.initWindow(context);
        dialog.attachHostView(context, dialog.hostView);

        return dialog;
    }

    @Override
    public void attachHostView(final Context context, View view) {
        if (null == view || null == noticeInfo) {
            return;
        }

        // Views are looked up by resource name in the "login_notice" layout that createHostView
        // inflates.
        TextView titleText = view.findViewById(ResourceUtil.getResourceViewID(context, "textView"));
        UrlImageView contentImg = view.findViewById(ResourceUtil.getResourceViewID(context, "iv_content"));
        Button button = view.findViewById(ResourceUtil.getResourceViewID(context, "button"));

        if (noticeInfo.getLangInfo() != null) {
            titleText.setText(noticeInfo.getLangInfo().getTitle());
            contentImg.setImageURL(noticeInfo.getLangInfo().getImageUrl());
            contentImg.setOnClickListener(view1 -> {
                String jumpUrl = noticeInfo.getLangInfo().getJumpUrl();
                if (!StringUtil.isBlank(jumpUrl)) {
                    Uri uri = Uri.parse(jumpUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (jumpUrl.contains("fb://")) {
                        // Fall back to the web page when the Facebook app cannot handle the link
                        try {
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            String[] fbNames = jumpUrl.split("/");
                            Uri fbUri = Uri.parse("https://www.facebook.com/" + fbNames[fbNames.length - 1]);
                            intent = new Intent(Intent.ACTION_VIEW, fbUri);
                            context.startActivity(intent);
                        }
                    } else {
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    // Logged after either launch branch; a blank jumpUrl makes the click do
                    // nothing at all.
                    JMData.onEvent("click_photo_jump", null);
                }
            });
            button.setText(noticeInfo.getLangInfo().getButtonTitle());
            button.setOnClickListener(view12 -> {
                // The callback runs before this dialog's own dismiss(); in NoticeDelegate it saves
                // the counters and opens the next notice.
                if (null != callback) {
                    callback.onDismiss();
                }
                LogUtil.i("update", "button onclick");
                dismiss();
                JMData.onEvent("click_Got_it", null);
            });

        }

        // The view is added even without LangInfo, in which case it has no texts or click
        // handlers.
        windowManager.addView(view, layoutParams);
        JMData.onEvent("show_announcement", null);
    }

    @Override
    public void release() {

    }

    @Override
    public View createHostView(Context context) {
        return ResourceUtil.getResourceView(context, "login_notice", null);
    }
}
