package com.valderia.apkupdate.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ResourceUtil;

/**
 * Base for the update overlay: a full-screen window whose host view carries a bottom progress
 * strip. Subclasses create and attach the host view. The static instance is cleared by dismiss().
 */
public abstract class BaseApkUpdateUI {

    protected static BaseApkUpdateUI instance = null;
    public View hostView;
    protected WindowManager windowManager;
    protected WindowManager.LayoutParams layoutParams;
    protected RelativeLayout contentView;
    protected View.OnClickListener cancelListener;
    private RelativeLayout.LayoutParams contentLayoutParams;
    private boolean attached = false;

    private TextView bottomTextView;
    private ProgressBar progressBar;
    private String bottomText = "";
    private int progress = 0;

    public abstract View createHostView(Context context);

    public abstract void attachHostView(Context context, View rootView);

    public abstract void release();

    /**
     * No-op here; subclasses that need a dismiss callback override it.
     */
    public void setDismissListener(DismissListener dismissListener) {

    }

    public void setup(Context context, NoticeInfo noticeInfo, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        initWindow(context);
        attachHostView(context, hostView);
    }

    public void initViews(Context context) {
        initProgressView(context);
    }

    public Context getContext() {
        if (hostView != null) {
            return hostView.getContext();
        }
        return null;
    }

    public void initWindow(Context context) {
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams();
        // An Activity context gets an app window tied to that activity; any other context falls
        // back to an application overlay (TYPE_PHONE before API 26), which takes touches.
        this.layoutParams.type = context instanceof Activity ? WindowManager.LayoutParams.TYPE_APPLICATION
                : Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        this.layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so keys and touches outside the overlay reach the app
        // beneath.
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        this.layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        this.layoutParams.gravity = Gravity.START | Gravity.TOP;
        this.hostView = createHostView(context);
    }

    private void initProgressView(Context context) {
        contentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        LogUtil.d("update", "ApkUpdateUIHelper doInitProgressView");
        contentView = (RelativeLayout) LayoutInflater.from(context).inflate(ResourceUtil.getIdByReflection(context, "layout", "mobile_apkupdate_float_landscape"), null);
        progressBar = contentView.findViewById(ResourceUtil.getIdByReflection(context, "id", "mobile_unzip_progress_landscape"));
        bottomTextView = contentView.findViewById(ResourceUtil.getIdByReflection(context, "id", "mobile_unzip_below_landscape"));
        // The layout's text must be a plain String; styled text would make this cast throw.
        bottomText = (String) bottomTextView.getText();
        contentView.setBackgroundColor(Color.TRANSPARENT);
        progressBar.setPadding(0, 10, 0, 0);
        progressBar.setBackgroundColor(Color.BLACK);
        progressBar.getBackground().setAlpha(150);
        bottomTextView.setBackgroundColor(Color.BLACK);
        bottomTextView.getBackground().setAlpha(150);


        // A view inflated with a null root has no parent, so this branch always calls
        // showProgress().
        if (contentView.getParent() == null) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    public void showProgress() {
        // Adds the strip only once; a strip that already has a parent is left as it is.
        if ((contentView != null) && (contentView.getParent() == null)) {
            if (contentView.getParent() != hostView) {
                ((RelativeLayout) hostView).addView(contentView, contentLayoutParams);
            }
            // Showing always restarts the bar at 0, but the stored progress field keeps its value.
            progressBar.setProgress(0);
            attached = true;
        }
    }

    public void hideProgress() {
        if (contentView != null) {
            if (contentView.getParent() != null) {
                if (hostView != null) {
                    ((RelativeLayout) hostView).removeView(contentView);
                }
                attached = false;
            }
        }
    }

    /**
     * Ignored until initViews() has run; once progressBar is set, bottomTextView is assumed set
     * too.
     */
    public void updateProgress(int progress, String bottomText) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
            this.progress = progress;
            bottomTextView.setText(bottomText);
            this.bottomText = bottomText;
        }
    }

    /**
     * release() runs before the window is removed. If either throws, hostView stays set, but
     * instance is still cleared.
     */
    public void dismiss() {
        if ((hostView != null) && (hostView.getParent() != null)) {
            try {
                release();
                this.windowManager.removeView(hostView);
                hostView = null;
            } catch (Exception remove) {
                remove.printStackTrace();
                LogUtil.i("update", "BaseApkUpdateUI remove Exception:" + remove);
            }
        }
        // Clears the shared instance only while it is this overlay: a notice's button may show the
        // next notice before dismissing its own.
        if (instance == this) {
            instance = null;
        }
    }


    /**
     * Acts only when the host view exists but is not shown, and only with a non-null context.
     */
    public static void reattachIfHidden(Context context) {
        if (instance != null && instance.hostView != null && !instance.hostView.isShown() && context != null) {
            instance.reattachView(context);
        }

    }

    private void reattachView(Context context) {

        try {
            // Removal may fail when the view is already detached; that failure is ignored so the
            // add below still runs.
            windowManager.removeView(hostView);
        }catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            windowManager.addView(hostView, layoutParams);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();

            // Re-adding failed: rebuild the window and restore the progress state
            try {
                // Builds new layout params and a new hostView from createHostView(), so the strip
                // must be re-inflated and its saved state reapplied.
                initWindow(context);

                attachHostView(context, hostView);
                // attached records whether the strip was visible before the failure; progress and
                // bottomText hold its last values.
                if(attached) {
                    initProgressView(context);
                    updateProgress(progress, bottomText);
                    showProgress();
                } else {
                    hideProgress();
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    public interface DismissListener {
        void onDismiss();
    }

}
