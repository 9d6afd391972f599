package com.branelin.sdk.serveState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.standin.ServicesEndpoints;
import com.branelin.testsupport.SdkTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Started from init with the game Activity, the serving-state poll puts the stop notice
 * over the game when the server reports a stop.
 */
public class ServeStateManagerTest extends SdkTestBase {

    static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.brideria.adv.gngz");
    }

    @Test
    public void stopReportedByTheServerShowsTheNotice() throws Exception {
        // a fresh manager for this test's game Activity (the SDK keeps the first one it is given)
        ServeStateManager.getInstance(null).stopLoop();
        Field manager = ServeStateManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
        int polls = count();
        Result<BranelinSDKInitResult> init = new Result<>();
        BranelinSDKCore.getInstance().SDKInit(activity, new BranelinSDKConfiguration("1"), init);
        await(init);
        Result<BranelinSDKLoginResult> login = new Result<>();
        BranelinSDKLoginManager.getInstance().loginWithDevice(activity, null, login);
        await(login);
        await(() -> count() > polls);
        assertNull(activity.findViewById(id("tv_hint")));

        ServicesEndpoints.of(backend).stopServe("Closed for upkeep", "Back at 10:00", "https://status.example/");
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            await(() -> activity.findViewById(id("tv_hint")) != null);
            assertEquals("Closed for upkeep", ((TextView) activity.findViewById(id("tv_hint"))).getText().toString());
            assertEquals("https://status.example/", ((TextView) activity.findViewById(id("serve_url"))).getText().toString());
        } finally {
            ServicesEndpoints.of(backend).resumeServe();
        }
    }

    private int count() {
        return (int) backend.requests.stream().filter(r -> r.path.equals("origin/serveState")).count();
    }
}
