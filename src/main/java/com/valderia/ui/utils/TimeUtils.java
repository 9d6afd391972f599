package com.valderia.ui.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

import java.util.Locale;

/**
 * Countdown on a button: disabled and showing the seconds left, then back to its label.
 */
public class TimeUtils {

    public static CountDownTimer countTimer(Activity activity, Button button, String label, int seconds) {
        button.setEnabled(false);
        return new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setEnabled(false);
                button.setText(String.format(Locale.getDefault(), "%s(%ds)", label, (millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                button.setText(label);
                button.setEnabled(true);
            }
        };
    }
}
