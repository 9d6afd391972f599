/*
 * Draws a payment-method chooser straight into a window through WindowManager, as a dimmed
 * full-screen overlay that holds a spinner and a bottom panel of rows. initPaymentDialog must run
 * on the single instance first to create the window params and views. After that, show() attaches
 * the overlay with the spinner, refreshDialog() fills the panel and hides the spinner, and
 * dismiss() detaches both. A row tap dismisses the overlay and passes the order id and method to
 * the caller's callback. canCloseWindow lets a tap on the backdrop close the overlay only once the
 * rows are in place.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;

import java.util.List;

import branelin.AndroidXUtils;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

public class PaymentListDialog {

    private FrameLayout rootView;
    private LinearLayout contentView;
    private ProgressBar progressBar;
    private WindowManager wmManager;
    private WindowManager.LayoutParams wmParams;
    /**
     * False until refreshDialog adds rows and again after dismiss, so backdrop taps made while
     * loading are ignored.
     */
    private boolean canCloseWindow;

    private PaymentListDialog() {
    }

    /**
     * Holder class: the instance is created when getInstance first touches it, and JVM class
     * initialization runs that only once.
     */
    private static class Instance {
        static PaymentListDialog instance = new PaymentListDialog();
    }

    public static PaymentListDialog getInstance() {
        return Instance.instance;
    }

    /**
     * Must run before show, refreshDialog or dismiss, since they all use the fields set here;
     * calling it again builds new params and views.
     */
    public void initPaymentDialog(Context context) {
        wmManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams();
        // An activity context gets an application window tied to that activity; any other context
        // falls back to a system-level window type.
        if (context instanceof Activity) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        wmParams.format = PixelFormat.RGBA_8888;
        // Not focusable keeps key input with the window below, and not touch modal passes outside
        // touches on; MATCH_PARENT still makes the overlay cover the screen.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;

        rootView = new FrameLayout(context);
        // Black at alpha 0x60, about 38% opaque, dims the content underneath.
        rootView.setBackgroundColor(Color.parseColor("#60000000"));
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canCloseWindow) {
                    dismiss();
                }
            }
        });

        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressParams.gravity = Gravity.CENTER;
        // API 21 and later use the Holo light spinner style, and older versions use the default
        // spinner.
        if (Build.VERSION.SDK_INT >= 21) {
            progressBar = new ProgressBar(context, null, 0, android.R.style.Widget_Holo_Light_ProgressBar);
        } else {
            progressBar = new ProgressBar(context);
        }
        rootView.addView(progressBar, progressParams);

        // Built once here, but added to rootView only in refreshDialog and removed in dismiss.
        contentView = new LinearLayout(context);
        contentView.setBackgroundColor(Color.WHITE);
        contentView.setOrientation(LinearLayout.VERTICAL);
    }

    public void refreshDialog(final Context context, final String sdkOrderId, List<BranelinSDKPaymentMethods> list, final PaymentListManager.PaymentListAction action) {

        // Clears rows from any earlier call so the lists do not pile up.
        contentView.removeAllViews();

        for (final BranelinSDKPaymentMethods paymentInfo : list) {
            View item = LayoutInflater.from(context).inflate(AndroidXUtils.getCurrApplication().getResources().getIdentifier("branelin_payment_list_item", "layout", AndroidXUtils.getCurrApplication().getPackageName()), rootView, false);
            ImageView ivLogo = item.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("iv_logo", "id", AndroidXUtils.getCurrApplication().getPackageName()));
            TextView tvTitle = item.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_title", "id", AndroidXUtils.getCurrApplication().getPackageName()));
            TextView tvSD = item.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("tv_des", "id", AndroidXUtils.getCurrApplication().getPackageName()));
            ImageView ivRecommend = item.findViewById(AndroidXUtils.getCurrApplication().getResources().getIdentifier("iv_recommend", "id", AndroidXUtils.getCurrApplication().getPackageName()));

            // Types are matched as exact strings; TextUtils.equals accepts a null type, which then
            // falls to the final branch.
            if (TextUtils.equals(paymentInfo.getType(), "WECHAT_PAY")
                    || TextUtils.equals(paymentInfo.getType(), "WEB_WECHAT_PAY")) {
                ivLogo.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), AndroidXUtils.getCurrApplication().getResources().getIdentifier("branelin_wechatpay_logo", "drawable", AndroidXUtils.getCurrApplication().getPackageName()), null));
                tvTitle.setText(context.getResources().getString(AndroidXUtils.getCurrApplication().getResources().getIdentifier("branelin_wechat_pay_item_title", "string", AndroidXUtils.getCurrApplication().getPackageName())));
                tvSD.setText(context.getResources().getString(AndroidXUtils.getCurrApplication().getResources().getIdentifier("branelin_wechat_pay_item_description", "string", AndroidXUtils.getCurrApplication().getPackageName())));
                ivRecommend.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), AndroidXUtils.getCurrApplication().getResources().getIdentifier("branelin_bg_recommend", "drawable", AndroidXUtils.getCurrApplication().getPackageName()), null));
            } else if (TextUtils.equals(paymentInfo.getType(), "ALI_PAY")
                    || TextUtils.equals(paymentInfo.getType(), "WEB_ALI_PAY")) {
                ivLogo.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), AndroidXUtils.getCurrApplication().getResources().getIdentifier("branelin_alipay_logo", "drawable", AndroidXUtils.getCurrApplication().getPackageName()), null));
                tvTitle.setText(context.getResources().getString(AndroidXUtils.getCurrApplication().getResources().getIdentifier("branelin_ali_pay_title", "string", AndroidXUtils.getCurrApplication().getPackageName())));
                tvSD.setText(context.getResources().getString(AndroidXUtils.getCurrApplication().getResources().getIdentifier("branelin_ali_pay_item_description", "string", AndroidXUtils.getCurrApplication().getPackageName())));
            } else {
                // Any other type widens the logo to 90 dp and keeps the title and description as
                // inflated.
                ViewGroup.LayoutParams layoutParams = ivLogo.getLayoutParams();
                layoutParams.width = PaymentListManager.dp2px(context, 90.0F);
                ivLogo.setLayoutParams(layoutParams);
                ivLogo.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), AndroidXUtils.getCurrApplication().getResources().getIdentifier("branelin_google_pay_logo", "drawable", AndroidXUtils.getCurrApplication().getPackageName()), null));
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );


            // WeChat rows go to the top and the others are appended in order, e.g. [ALI_PAY,
            // WECHAT_PAY, X] shows WECHAT_PAY, ALI_PAY, X; with two WeChat entries the later one
            // ends up on top.
            if (TextUtils.equals(paymentInfo.getType(), "WECHAT_PAY")
                    || TextUtils.equals(paymentInfo.getType(), "WEB_WECHAT_PAY")) {
                contentView.addView(item, 0, params);
            } else {
                contentView.addView(item, params);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before the callback, so the overlay is gone before whatever the
                    // callback starts.
                    dismiss();
                    action.onItemClick(sdkOrderId, paymentInfo);
                }
            });
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        // From here on a backdrop tap may close the overlay.
        canCloseWindow = true;
        progressBar.setVisibility(View.INVISIBLE);
        // addView throws if contentView already has a parent, so dismiss must have detached it
        // since the previous call.
        rootView.addView(contentView, params);
    }

    public void show() {
        // The spinner reappears on every show(), and the attach check avoids adding the same view
        // to the window twice.
        progressBar.setVisibility(View.VISIBLE);
        if (!ViewCompat.isAttachedToWindow(rootView)) {
            wmManager.addView(rootView, wmParams);
        }
    }

    public boolean isShowing() {
        // Whether rootView is attached stands for whether the overlay is visible.
        return ViewCompat.isAttachedToWindow(rootView);
    }

    public void dismiss() {
        // Reset even when nothing is showing, so no backdrop tap can close the overlay before the
        // next refresh.
        this.canCloseWindow = false;
        if (isShowing()) {
            wmManager.removeView(rootView);
            // Detaching contentView lets the next refreshDialog add it again.
            rootView.removeView(contentView);
        }
    }
}
