package com.valderia.core.func.test_tool;

import android.app.Application;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.func.test_tool.inner.JDTestHelperDelegate;
import com.valderia.core.func.test_tool.panel.HandlePanel;

/**
 * Public face of the log test tool. init turns on file logging, starts the log service as the
 * app's activities resume, and shows the floating stop button; lines written through LogUtil then
 * reach the service until the button (or the notification's stop) ends the session, which writes
 * the encrypted log file and uploads it.
 */
public class JDTestHelper {

    public static void init(Application application) {
        JDTestHelperDelegate.getInstance().init(application);
        HandlePanel.launchPanel(application);
    }

    /**
     * Shows the stop button again (after the save was cancelled). HandlePanel.launchPanel would do
     * nothing here, since its panelShowed flag stays set after the first show.
     */
    public static void showPanel() {
        HandlePanel.showPanel(ApplicationContextHolder.get());
    }
}
