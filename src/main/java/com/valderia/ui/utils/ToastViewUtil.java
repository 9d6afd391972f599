package com.valderia.ui.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Centred toast with a custom view: the layout and its text view are named by resource name.
 */
public class ToastViewUtil {

    public static void showCenter(Activity activity, String layoutName, String textViewIdName, String text) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int layoutId = activity.getResources().getIdentifier(layoutName, "layout", activity.getPackageName());
                View view = LayoutInflater.from(activity).inflate(layoutId, null, false);
                TextView textView = view.findViewById(activity.getResources().getIdentifier(textViewIdName, "id", activity.getPackageName()));
                textView.setText(text);
                Toast toast = new Toast(activity.getApplicationContext());
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }
}
