package com.branelin.sdk.special_popup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.Map;

/**
 * A popup shown as a dialog over an Activity. The layout is inflated in the constructor, so
 * getView() works before show() (ChargeTipPopup.updateTip); initView runs once, on the first
 * show(), after the subclass constructor has set its own fields. show() and dismiss() may be
 * called from any thread: the window work runs on the main thread.
 */
public abstract class BasePopup {

    public interface OnDismissListener {
        void onDismiss();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Activity activity;
    protected OnDismissListener listener;
    protected Map<String, String> extraText;
    protected Object extraObj;
    private final View contentView;
    private Dialog dialog;
    private boolean viewInited;

    public BasePopup(Activity activity, OnDismissListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.contentView = LayoutInflater.from(activity).inflate(getPopupLayoutId(), null);
    }

    public BasePopup(Activity activity, Map<String, String> extraText, OnDismissListener listener) {
        this(activity, listener);
        this.extraText = extraText;
    }

    public BasePopup(Activity activity, Object extraObj, OnDismissListener listener) {
        this(activity, listener);
        this.extraObj = extraObj;
    }

    public abstract int getPopupLayoutId();

    public abstract void initView(View contentView);

    public View getView() {
        return contentView;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.isDestroyed() || isShowing()) {
                    return;
                }
                if (!viewInited) {
                    viewInited = true;
                    initView(contentView);
                }
                if (dialog == null) {
                    dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.setContentView(contentView);
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                }
                dialog.show();
            }
        });
    }

    /**
     * Closes the popup and tells the listener.
     */
    public void dismiss() {
        onMain(new Runnable() {
            @Override
            public void run() {
                close();
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    /**
     * Closes the popup without telling the listener.
     */
    public void dismissNoFallback() {
        onMain(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });
    }

    private void close() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
