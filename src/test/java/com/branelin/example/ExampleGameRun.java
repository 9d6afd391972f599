package com.branelin.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.branelin.standin.BackendStandIn;
import com.unity3d.player.UnityPlayer;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.mediation.StandInAdActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Starts the example game under Robolectric against the backend stand-in (the README's start
 * command runs this) and plays the engine: it runs the game's script steps one after another,
 * opens the screens the SDK starts, and plays the tester where a stand-in waits for a person (the
 * Google Play purchase sheet, the ad player). Each reply is printed as it arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {
    private BackendStandIn backend;

    @Test
    public void run() throws Exception {
        backend = BackendStandIn.start();
        try {
            SDKConfigManager.setExternalObject(new JSONObject().put("server_host", backend.url()));
            System.out.println("[example] backend stand-in at " + backend.url());
            // the Play store's side of the game's items
            BillingClient.registerProduct(ProductDetails.inApp("coins_100", 990000, "USD"));
            ExampleGame game = Robolectric.buildActivity(ExampleGame.class).setup().get();

            game.init();
            assertTrue("init", reply("sdkInitSuccess", "sdkInitFailed"));

            game.login();
            assertTrue("login", reply("sdkLoginDeviceSuccess", "sdkLoginDeviceFailed"));

            game.shop();
            game.buy("coins_100");
            // the tester pays on the Google Play sheet
            waitFor(() -> !BillingClient.getPendingFlows().isEmpty() || sent("paymentFailed"));
            if (!BillingClient.getPendingFlows().isEmpty()) {
                System.out.println("[example] tester: pays on the Google Play sheet");
                BillingClient.completePurchase(BillingClient.BillingResponseCode.OK);
            }
            assertTrue("payment", reply("paymentProcessing", "paymentFailed"));

            game.levelUp(2);
            waitFor(() -> uploaded("level_up") != null);
            System.out.println("[example] event level_up uploaded: " + uploaded("level_up"));

            game.initAds();
            waitFor(() -> game.hasRewardedVideo("level_end"));
            System.out.println("[example] hasRewardedVideo(level_end): " + game.hasRewardedVideo("level_end"));
            game.showRewardedVideo("level_end");
            assertTrue("rewarded video", reply("rewardedVideoDidDisappear", "rewardedVideoDidFailToPlay"));
        } finally {
            backend.stop();
        }
    }

    /** Waits for a Unity reply with either name; true for the first. */
    private boolean reply(String success, String failure) {
        waitFor(() -> sent(success) || sent(failure));
        return sent(success);
    }

    private static boolean sent(String method) {
        synchronized (UnityPlayer.sentMessages) {
            for (UnityPlayer.Message m : UnityPlayer.sentMessages) {
                if (m.method.equals(method)) {
                    return true;
                }
            }
        }
        return false;
    }

    private JSONObject uploaded(String event) {
        for (BackendStandIn.Request r : backend.requests) {
            if (r.path.equals("origin/events") && event.equals(r.body.optString("event"))) {
                return r.body;
            }
        }
        return null;
    }

    /**
     * Runs the main looper and opens each screen the SDK starts, as Android would, until the
     * condition holds (at most 20 s).
     */
    private void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            openStartedScreens();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private void openStartedScreens() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                continue;
            }
            try {
                Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
                if (controller.get() instanceof StandInAdActivity) {
                    // the player watches the ad to its end and closes it
                    System.out.println("[example] tester: watches the rewarded video and closes it");
                    ((StandInAdActivity) controller.get()).complete();
                    controller.pause().stop().destroy();
                }
            } catch (ClassNotFoundException e) {
                System.out.println("[example] no screen " + intent.getComponent().getClassName());
            }
        }
    }
}
