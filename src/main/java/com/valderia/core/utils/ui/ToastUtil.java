package com.valderia.core.utils.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valderia.core.utils.app.ThreadUtil;

/**
 * Toasts that may be asked for from any thread: each is made and shown on the main looper, with
 * the application context.
 */
public class ToastUtil {

    /**
     * Short toast in the middle of the screen.
     */
    public static void center(String msg, Context context) {
        show(msg, context, Toast.LENGTH_SHORT, true);
    }

    /**
     * Long toast in the middle of the screen.
     */
    public static void centerL(String msg, Context context) {
        show(msg, context, Toast.LENGTH_LONG, true);
    }

    /**
     * Short toast at the system's default place, near the bottom.
     */
    public static void bottom(String msg, Context context) {
        show(msg, context, Toast.LENGTH_SHORT, false);
    }

    /**
     * Long toast at the system's default place, near the bottom.
     */
    public static void bottomL(String msg, Context context) {
        show(msg, context, Toast.LENGTH_LONG, false);
    }

    /**
     * Short toast showing view in the middle of the screen. When msg is not empty and view is a
     * TextView, msg becomes its text.
     */
    @SuppressWarnings("deprecation")
    public static void viewCenter(final View view, final String msg, Context context) {
        if (context == null || view == null) {
            return;
        }
        final Context appContext = appContext(context);
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (msg != null && msg.length() > 0 && view instanceof TextView) {
                    ((TextView) view).setText(msg);
                }
                Toast toast = new Toast(appContext);
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    private static void show(final String msg, Context context, final int duration, final boolean center) {
        if (context == null) {
            return;
        }
        final Context appContext = appContext(context);
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(appContext, msg, duration);
                if (center) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
            }
        });
    }

    private static Context appContext(Context context) {
        Context appContext = context.getApplicationContext();
        return appContext != null ? appContext : context;
    }
}
