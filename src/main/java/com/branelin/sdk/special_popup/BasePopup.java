package com.branelin.sdk.special_popup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import java.util.Map;

/**
 * A popup over an activity: the subclass names its layout and binds its views. The view is
 * inflated and bound once, in the constructor; show() may be called again after dismiss().
 * show and dismiss run on the main thread whatever thread calls them.
 */
public abstract class BasePopup {
    protected final Activity activity;
    protected OnDismissListener listener;
    protected Map<String, String> extraText;
    protected Object extraObj;
    private View view;
    private Dialog dialog;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BasePopup(Activity activity, OnDismissListener listener) {
        this(activity, null, null, listener);
    }

    public BasePopup(Activity activity, Map<String, String> extraText, OnDismissListener listener) {
        this(activity, extraText, null, listener);
    }

    public BasePopup(Activity activity, Object extraObj, OnDismissListener listener) {
        this(activity, null, extraObj, listener);
    }

    private BasePopup(Activity activity, Map<String, String> extraText, Object extraObj, OnDismissListener listener) {
        this.activity = activity;
        this.extraText = extraText;
        this.extraObj = extraObj;
        this.listener = listener;
        this.view = LayoutInflater.from(activity).inflate(getPopupLayoutId(), null, false);
        initView(view);
    }

    public abstract int getPopupLayoutId();

    public abstract void initView(View view);

    public View getView() {
        return view;
    }

    public void show() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if (dialog == null) {
                    dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.setContentView(view);
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                }
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
    }

    /** Closes the popup and tells the listener. Safe on a popup never shown. */
    public void dismiss() {
        close(true);
    }

    /** Closes the popup without telling the listener. */
    public void dismissNoFallback() {
        close(false);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private void close(final boolean tell) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (tell && listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
