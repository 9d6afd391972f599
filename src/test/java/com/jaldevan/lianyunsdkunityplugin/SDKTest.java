package com.jaldevan.lianyunsdkunityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.sdk.customer.CSerJSToAndroid;
import com.branelin.sdk.customer.CSerWebActivity;
import com.branelin.testsupport.SdkTestBase;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The channel's Unity plugin: replies go to the GameObject Init named.
 */
public class SDKTest extends SdkTestBase {

    private static UnityPlayer.Message sent(String method) {
        for (UnityPlayer.Message m : UnityPlayer.sentMessages) {
            if (m.method.equals(method)) {
                return m;
            }
        }
        return null;
    }

    // the customer page deletes the account, then sends the player back to sign in
    @Test
    public void accountDeletedOnTheCustomerPageIsReportedToTheGame() throws Exception {
        UnityPlayer.currentActivity = activity;
        UnityPlayer.sentMessages.clear();
        SDK.Init("GameRoot", "");
        await(() -> sent("SDKInit") != null);
        assertEquals("GameRoot", sent("SDKInit").gameObject);
        assertEquals("Success", sent("SDKInit").message);
        // the SDK was up before Init here (the test base starts it): the UI-thread half of Init
        // builds the plugin's listeners, as Init does when it starts the SDK itself
        SDK.SDKInit(false);
        Result<BranelinSDKLoginResult> login = new Result<>();
        BranelinSDKLoginManager.getInstance().loginWithDevice(activity, null, login);
        await(login);

        SDK.SDKService("");
        AtomicReference<Intent> page = new AtomicReference<>();
        await(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && CSerWebActivity.class.getName().equals(i.getComponent().getClassName())) {
                page.set(i);
            }
            return page.get() != null;
        });
        assertNotNull("customer page", page.get());
        CSerWebActivity screen = Robolectric.buildActivity(CSerWebActivity.class, page.get()).setup().get();
        WebView web = screen.findViewById(screen.getResources().getIdentifier("cus_ser_web_view", "id", screen.getPackageName()));
        CSerJSToAndroid js = (CSerJSToAndroid) ((ShadowWebView) shadowOf(web)).getJavascriptInterface("customer");
        js.sendWebMessage("deleteAccount", "{}");
        await(() -> backend.last("account/unlink") != null);
        assertTrue(backend.last("account/unlink").body.optBoolean("unlink"));
        js.sendWebMessage("backToSignIn", "{}");
        await(() -> sent("ChangeAccountSuccess") != null);
        assertEquals("{\"onAccountDelete\":\"1\"}", sent("ChangeAccountSuccess").message);
    }
}
