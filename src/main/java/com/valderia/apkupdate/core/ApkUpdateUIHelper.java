package com.valderia.apkupdate.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnAttachStateChangeListener;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.app.ThreadUtil;

/**
 * Shows the update dialog as a full-screen view added straight to the WindowManager. The static
 * instance keeps at most one helper current.
 */
public class ApkUpdateUIHelper {
    private static ApkUpdateUIHelper instance;
    private View dialogRoot;
    private String url = null;
    private LayoutParams windowParams;
    private OnClickListener confirmListener;
    private OnClickListener cancelListener;
    private WindowManager windowManager;
    private Button confirmButton;
    private Button cancelButton;
    private WebView webView;
    private boolean showCancel;
    public DetachListener detachListener;

    /**
     * progress and progressMessage mirror the bar and text so reattachView can restore them on a
     * rebuilt dialog.
     */
    private boolean progressShown = false;
    private ProgressBar progressBar;
    private TextView progressText;
    private int progress = 0;
    private String progressMessage = "";
    private RelativeLayout progressLayout;
    private RelativeLayout.LayoutParams progressParams;

    private ApkUpdateUIHelper() {

    }

    public interface DetachListener {
        void onDetached();
    }

    /**
     * Views are looked up by resource name at runtime. The bar and text get a black background at
     * alpha 150 of 255, about 59% opaque.
     */
    private void initProgressView(Context context) {
        progressParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        LogUtil.d("update", "ApkUpdateUIHelper doInitProgressView");
        progressLayout = (RelativeLayout) LayoutInflater.from(context).inflate(
            ResourceUtil.getIdByReflection(context, "layout", "mobile_apkupdate_float_landscape"), null);
        progressBar = progressLayout.findViewById(ResourceUtil.getIdByReflection(context, "id",
            "mobile_unzip_progress_landscape"));
        progressText = progressLayout.findViewById(ResourceUtil.getIdByReflection(context, "id",
            "mobile_unzip_below_landscape"));
        progressMessage = (String) progressText.getText();
        progressLayout.setBackgroundColor(0);
        progressBar.setPadding(0, 10, 0, 0);
        progressBar.setBackgroundColor(Color.BLACK);
        progressBar.getBackground().setAlpha(150);
        progressText.setBackgroundColor(Color.BLACK);
        progressText.getBackground().setAlpha(150);
        // A layout inflated with a null root has no parent, so this path normally attaches it at
        // once.
        if (progressLayout.getParent() == null) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    /**
     * Without cancel, confirm fills the row with 50px side margins. With cancel, both buttons get
     * weight 1 and split the row evenly, cancel on the left. Margins are raw pixels, not dp.
     */
    private void addButtons(LinearLayout linearLayout) {
        if (!showCancel) {
            LinearLayout.LayoutParams confirmLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
            confirmLp.setMargins(50, 0, 50, 0);
            linearLayout.addView(confirmButton, confirmLp);
        } else {
            LinearLayout.LayoutParams confirmLp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            confirmLp.weight = 1;
            cancelLp.weight = 1;
            cancelLp.setMargins(30, 0, 30, 0);
            confirmLp.setMargins(30, 0, 30, 0);
            linearLayout.addView(cancelButton, cancelLp);
            linearLayout.addView(confirmButton, confirmLp);
        }
    }

    /**
     * The previous dialog is removed before the new one becomes current. dismiss() nulls instance,
     * so the assignment must come after it.
     */
    public static ApkUpdateUIHelper show(Context context, boolean showCancel, String url,
                                         OnClickListener confirmListener,
                                         OnClickListener cancelListener) {
        ApkUpdateUIHelper helper = new ApkUpdateUIHelper();
        if (instance != null) {
            instance.dismiss();
        }
        instance = helper;
        helper.init(context, showCancel, url, confirmListener, cancelListener);
        return helper;
    }

    /**
     * Must run on the main thread; loadDialog arranges that. A non-Activity context gets an
     * application overlay window (TYPE_PHONE before API 26), which takes touches, instead of an
     * application window.
     */
    private void initDialog(Context context) {
        LogUtil.d("update", "ApkUpdateUIHelper initDialog");
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowParams = new LayoutParams();
        windowParams.type = (context instanceof Activity) ? LayoutParams.TYPE_APPLICATION
            : Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? LayoutParams.TYPE_APPLICATION_OVERLAY
            : LayoutParams.TYPE_PHONE;
        windowParams.format = 1;
        windowParams.flags = 40;
        windowParams.width = LayoutParams.MATCH_PARENT;
        windowParams.height = LayoutParams.MATCH_PARENT;
        windowParams.gravity = Gravity.START | Gravity.TOP;
        // The web area is fixed in dp: at density 2.0, 304x182 dp becomes 608x364 px.
        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 304,
            context.getResources().getDisplayMetrics());
        float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 182,
            context.getResources().getDisplayMetrics());
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
            context.getResources().getDisplayMetrics());

        dialogRoot = new RelativeLayout(context);
        // Fires on any detach, whether from dismiss() or from the window going away. reattachView
        // relies on the listener to notice that.
        dialogRoot.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                if (detachListener != null) {
                    detachListener.onDetached();
                }
            }
        });
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout
            .setBackgroundResource(ResourceUtil.getIdByReflection(context, "drawable", "mobile_background_shape_white"));
        linearLayout.setPadding(20, 20, 20, 20);
        ((RelativeLayout) dialogRoot).addView(linearLayout, layoutParams);

        LinearLayout webLayout = new LinearLayout(context);
        LinearLayout.LayoutParams webvp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
        webvp.setMargins(margin, margin, margin, margin);
        linearLayout.addView(webLayout, webvp);
        webLayout.setPadding(10, 10, 10, 10);

        webView = new WebView(context);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(((int) width), ((int) height));
        webLayout.setBackgroundResource(ResourceUtil.getIdByReflection(context, "drawable", "mobile_web_notice"));
        webLayout.addView(webView, p);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT);
        linearLayout.addView(buttonLayout, blp);

        cancelButton = new Button(context);
        cancelButton.setText(ResourceUtil.getResourceString(context, "mobile_apkupdate_cancel"));
        cancelButton.setTextColor(Color.parseColor("#ffa800"));
        cancelButton.setTextSize(20);
        cancelButton.setBackgroundResource(
            ResourceUtil.getIdByReflection(context, "drawable", "mobile_btn_quit_cancel"));

        confirmButton = new Button(context);
        confirmButton.setText(ResourceUtil.getResourceString(context, "mobile_apkupdate_confirm"));
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setTextSize(20);
        confirmButton.setBackgroundResource(
            ResourceUtil.getIdByReflection(context, "drawable", "mobile_btn_notice_confirm"));
        addButtons(buttonLayout);

        // Added last, so the view is fully built before it appears.
        windowManager.addView(dialogRoot, windowParams);
    }

    /**
     * Does nothing with no current dialog, when it is already visible, or when context is null.
     */
    public static void showIfHidden(Context context) {
        if (instance != null && !instance.dialogRoot.isShown()) {
            if (context != null) {
                instance.reattachView(context);
            }
        }
    }

    // Re-adds the dialog to the window; if that fails, rebuilds it and restores the progress state.
    private void reattachView(Context context) {
        boolean exception = false;

        try {
            // Removal may fail when the view is not attached; that is ignored so the add still
            // runs.
            try {
                windowManager.removeView(dialogRoot);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            windowManager.addView(dialogRoot, windowParams);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (Exception e) {
            exception = true;
            e.printStackTrace();
        }

        if (exception) {
            try {
                // The rebuild makes a new dialogRoot, so the progress layout is re-inflated and
                // the saved progress and message are applied again.
                if (webView != null) {
                    webView.destroy();
                }
                loadDialog(context);
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (progressShown) {
                                String savedMessage = progressMessage;
                                initProgressView(context);
                                updateProgress(progress, savedMessage);
                                showProgress();
                            } else {
                                hideProgress();
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                });
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

    }

    /**
     * No-op until the progress layout exists or while it is attached. Each attach resets the bar
     * to 0.
     */
    public void showProgress() {
        if (progressLayout != null && progressLayout.getParent() == null) {
            if (progressLayout.getParent() != dialogRoot) {
                ((RelativeLayout) dialogRoot).addView(progressLayout, progressParams);
            }

            progressBar.setProgress(0);
            progressShown = true;
        }

    }

    /**
     * Ignored until the progress view exists. Otherwise it records the values for a later restore.
     */
    public void updateProgress(int progress, String content) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
            this.progress = progress;
            progressText.setText(content);
            progressMessage = content;
        }

    }

    void init(Context context, boolean showCancel, String url, OnClickListener confirmListener,
              OnClickListener cancelListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.showCancel = showCancel;
        this.url = url;
        loadDialog(context);
    }

    public void setDetachListener(DetachListener detachListener) {
        this.detachListener = detachListener;
    }

    /**
     * Removes and re-adds the buttons so order, weights and margins match the new mode. Before the
     * dialog is built, only the flag changes.
     */
    public void setShowCancel(boolean show) {
        showCancel = show;
        if (confirmButton != null && confirmButton.getParent() != null) {
            LinearLayout ll = (LinearLayout) confirmButton.getParent();
            if (cancelButton != null && cancelButton.getParent() == confirmButton.getParent()) {
                ll.removeView(cancelButton);
            }

            ll.removeView(confirmButton);
            addButtons(ll);
        }

    }

    public void hideProgress() {
        if (progressLayout != null && progressLayout.getParent() != null) {
            ((RelativeLayout) dialogRoot).removeView(progressLayout);
            progressShown = false;
        }

    }

    /**
     * Posts to the main thread and returns at once, so dialogRoot, buttons and webView stay null
     * until that runs. Confirm only calls the listener and never dismisses. Cancel gets a handler
     * only when cancelListener is non-null; that handler dismisses and records an event.
     */
    void loadDialog(Context context) {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (instance != ApkUpdateUIHelper.this) {
                    return;
                }
                ApkUpdateUIHelper.this.initDialog(context);
                try {
                    ApkUpdateUIHelper.this.webView.loadUrl(ApkUpdateUIHelper.this.url);
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                ApkUpdateUIHelper.this.confirmButton.setOnClickListener(ApkUpdateUIHelper.this.confirmListener);
                if (ApkUpdateUIHelper.this.cancelListener != null) {
                    ApkUpdateUIHelper.this.cancelButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ApkUpdateUIHelper.this.cancelListener.onClick(v);
                            ApkUpdateUIHelper.this.dismiss();
                            JMData.onEvent("package_update_click_no_update", null);
                        }
                    });
                }

            }
        });
    }

    /**
     * Null until the posted dialog build has run.
     */
    public Context getContext() {
        return this.dialogRoot != null ? this.dialogRoot.getContext() : null;
    }

    /**
     * Leaves the window alone while dialogRoot is not built. It always clears the shared instance,
     * even on a helper that is no longer current.
     */
    void dismiss() {
        if (dialogRoot != null && dialogRoot.getParent() != null) {
            try {
                windowManager.removeView(dialogRoot);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (webView != null) {
            webView.destroy();
        }
        instance = null;
    }

    /**
     * Runs once; progressParams being set marks the progress view as already built.
     */
    public void prepareProgress(Context context) {
        if (progressParams != null) {
            return;
        }

        initProgressView(context);
    }
}
