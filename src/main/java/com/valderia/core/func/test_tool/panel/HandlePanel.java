/*
 * Shows a draggable floating button in a system overlay window that ends log collection, plus a
 * dimmed loading layer over the current activity while the log is saved. launchPanel first checks
 * overlay permission on API 23 and later; if it is missing, it opens the system settings page the
 * first time and shows a toast on later tries, and otherwise calls showPanel to add the button.
 * Tapping the button stops collection through JDTestHelperDelegate, removes the button with
 * hidePanel and calls showLoading; hideLoading later removes that layer. All state is static, so
 * there is one button and one loading layer per process, and showLoading and hideLoading post
 * their work to the main thread.
 */
package com.valderia.core.func.test_tool.panel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valderia.core.func.test_tool.inner.JDTestHelperDelegate;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.ui.DensityUtil;
import com.valderia.core.utils.ui.ToastUtil;

import branelin.AndroidXUtils;

public class HandlePanel {

    private static WindowManager windowManager;
    /**
     * panelShowed gates launchPanel and is set by showPanel, whereas panelAdded tracks whether the
     * button is attached right now and is cleared by hidePanel.
     */
    private static volatile boolean panelShowed = false;
    private static volatile boolean panelAdded = false;

    private static FrameLayout loadingLayer;
    private static FrameLayout contentLayer;
    private static View panelView;
    /**
     * Set the first time the settings page is opened and not cleared in this class, so that page
     * opens at most once per process.
     */
    private static boolean permissionTipShowed = false;


    public static void launchPanel(Context context) {
        if (!panelShowed) {
            checkOverlayPermissionAndShow(context);
        } else {
            LogUtil.i("launchPanel---isShowedPanel");
        }
    }

    private static void checkOverlayPermissionAndShow(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                if (permissionTipShowed) {
                    ToastUtil.center(context.getResources().getString(
                            AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_log_handle_no_window_permission_tip", "string", AndroidXUtils.getCurrApplication().getPackageName())
                    ), context);
                } else {
                    permissionTipShowed = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else {
                showPanel(context);
            }
        } else {
            showPanel(context);
        }
    }

    public static void showPanel(Context context) {
        // Returning while panelAdded is set keeps a second button from being added on top of the
        // first.
        if (panelAdded) {
            return;
        }
        panelShowed = true;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = DensityUtil.dip2px(context, 50);
        layoutParams.height = DensityUtil.dip2px(context, 50);
        // x and y give the window's starting position, and DragTouchListener changes these same
        // params while dragging.
        layoutParams.x = 300;
        layoutParams.y = 500;
        // NOT_FOCUSABLE leaves key input with the app beneath, and NOT_TOUCH_MODAL lets touches
        // outside the small button reach the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // TYPE_APPLICATION_OVERLAY is the overlay type used from API 26; earlier releases use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            //noinspection deprecation
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;

        panelView = new FrameLayout(context);
        panelView.setBackgroundResource(
                AndroidXUtils.getCurrApplication().getResources().getIdentifier("bg_handle_panel", "drawable", AndroidXUtils.getCurrApplication().getPackageName()));
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        panelView.setOnTouchListener(new DragTouchListener(windowManager, layoutParams));
        panelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JDTestHelperDelegate.getInstance().stopCollectLog();
                hidePanel();
                showLoading();
            }
        });
        windowManager.addView(panelView, layoutParams);
        panelAdded = true;
    }

    public static void hidePanel() {
        if (windowManager != null) {
            // panelView is removed and nulled, so the next showPanel builds a fresh view, params
            // and listener, starting again at x 300, y 500.
            windowManager.removeView(panelView);
            panelView = null;
            panelAdded = false;
        }
    }

    public static void showLoading() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = JDTestHelperDelegate.getCurrentActivity();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                // The layer goes into the android.R.id.content frame of the activity that
                // JDTestHelperDelegate reports as current, and that frame is kept in contentLayer
                // so hideLoading can remove the layer from it.
                contentLayer = activity.findViewById(android.R.id.content);
                loadingLayer = new FrameLayout(activity);
                // #99000000 is black at alpha 0x99, about 60 percent opaque, which dims the
                // activity behind the spinner.
                loadingLayer.setBackgroundColor(Color.parseColor("#99000000"));

                ProgressBar progressBar = new ProgressBar(activity);
                FrameLayout.LayoutParams childLayoutParams = new FrameLayout.LayoutParams(DensityUtil.dip2px(activity, 50),
                        DensityUtil.dip2px(activity, 50));
                childLayoutParams.gravity = Gravity.CENTER;
                loadingLayer.addView(progressBar, childLayoutParams);

                TextView tipTxt = new TextView(activity);
                // getIdentifier returns an int, so this call uses the setText(int) resource-id
                // overload.
                tipTxt.setText(AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_log_handle_loading_tip",
                        "string", AndroidXUtils.getCurrApplication().getPackageName()));
                tipTxt.setTextColor(Color.WHITE);
                tipTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

                childLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                childLayoutParams.gravity = Gravity.CENTER;
                // With gravity CENTER, FrameLayout shifts a child down by its top margin, so the
                // text's center sits 60 units below the middle, past the 50-unit spinner's lower
                // edge at 25.
                childLayoutParams.topMargin = DensityUtil.dip2px(activity, 60);
                loadingLayer.addView(tipTxt, childLayoutParams);

                contentLayer.addView(loadingLayer, layoutParams);
            }
        });
    }

    public static void hideLoading() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The null check makes hideLoading do nothing when no loading layer is showing or
                // it has already been removed.
                if (contentLayer != null) {
                    contentLayer.removeView(loadingLayer);
                    loadingLayer = null;
                    contentLayer = null;
                }
            }
        });
    }

    private static class DragTouchListener implements View.OnTouchListener {
        private final WindowManager windowManager;
        private final WindowManager.LayoutParams layoutParams;
        private float lastRawX;
        private float lastRawY;
        private boolean moved;

        public DragTouchListener(WindowManager windowManager, WindowManager.LayoutParams layoutParams) {
            this.windowManager = windowManager;
            this.layoutParams = layoutParams;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false on DOWN and on an UP with no movement lets the view's own touch
            // handling see the gesture, so a tap still reaches the click listener.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                    moved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float currentRawX = event.getRawX();
                    float currentRawY = event.getRawY();
                    float deltaX = currentRawX - lastRawX;
                    float deltaY = currentRawY - lastRawY;
                    // Compound assignment truncates the float sum to the int field: x 300 plus a
                    // delta of 12.7 becomes 312.
                    layoutParams.x += deltaX;
                    layoutParams.y += deltaY;
                    lastRawX = currentRawX;
                    lastRawY = currentRawY;
                    windowManager.updateViewLayout(v, layoutParams);
                    // moved stays true once any MOVE in this gesture had a non-zero delta, so a
                    // drag never counts as a click on UP.
                    moved = moved || Math.abs(deltaX) > 0 || Math.abs(deltaY) > 0;
                    return moved;
                case MotionEvent.ACTION_UP:
                    // 拖动过则消费事件，不触发点击
                    if (moved) {
                        return true;
                    }
                default:
                    break;
            }
            return false;
        }
    }
}
