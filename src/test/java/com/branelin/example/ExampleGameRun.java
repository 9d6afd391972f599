package com.branelin.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.branelin.core.BranelinSDKCore;
import com.branelin.standin.BackendStandIn;
import com.valderia.core.config.SDKConfigManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the example game under Robolectric against the backend stand-in (the README's start
 * command runs this).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    @Test
    public void run() throws Exception {
        BackendStandIn backend = BackendStandIn.start();
        SDKConfigManager.setExternalObject(new JSONObject().put("server_host", backend.url()));
        System.out.println("[example] backend stand-in at " + backend.url());
        Robolectric.buildActivity(ExampleGame.class).setup();
        long end = System.currentTimeMillis() + 10000;
        while (!BranelinSDKCore.getInstance().isHasInit() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        backend.stop();
    }
}
