package com.branelin.testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.standin.BackendStandIn;
import com.valderia.core.config.SDKConfigManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in once, points the SDK's "server_host" setting at it, and inits the
 * SDK from a game Activity, as a native game does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static BackendStandIn backend;
    /** The Activity the SDK was first initialised with: the SDK keeps it weakly, the game keeps it alive. */
    private static Activity gameActivity;
    protected Activity activity;

    @Before
    public void startSdk() throws Exception {
        if (backend == null) {
            backend = BackendStandIn.start();
        }
        SDKConfigManager.setExternalObject(new JSONObject().put("server_host", backend.url()));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (!BranelinSDKCore.getInstance().isHasInit()) {
            gameActivity = activity;
            Result<BranelinSDKInitResult> init = new Result<>();
            BranelinSDKCore.getInstance().SDKInit(activity, new BranelinSDKConfiguration("1"), init);
            await(init);
            assertTrue("SDK init: " + init.error.get(), init.value.get() != null);
        }
    }

    /** Idles the main looper until the condition holds, for at most 20 s (a loaded machine is slow). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void await(Result<?> result) {
        await(result::done);
    }

    /** A callback that keeps what it was given. */
    public static class Result<T> implements BranelinSDKCallback<T> {
        public final AtomicReference<T> value = new AtomicReference<>();
        public final AtomicReference<BranelinSDKError> error = new AtomicReference<>();

        @Override
        public void success(T result) {
            value.set(result);
        }

        @Override
        public void failure(BranelinSDKError e) {
            error.set(e);
        }

        public boolean done() {
            return value.get() != null || error.get() != null;
        }
    }
}
