package com.branelin.sdk.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.sdk.login.account.CommonAccountManager;
import com.branelin.standin.ServicesEndpoints;
import com.branelin.testsupport.SdkTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The customer page opened after login with the SDK info it asks for, the unread replies
 * from the customer service, and the page closing on the page's "backToSignIn".
 */
public class CustomerServiceTest extends SdkTestBase {

    static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.brideria.adv.gngz");
    }

    private String login() {
        Result<BranelinSDKLoginResult> r = new Result<>();
        BranelinSDKLoginManager.getInstance().loginWithDevice(activity, null, r);
        await(r);
        assertNull(r.error.get());
        return CommonAccountManager.getInstance(activity).getCurrentAccount().getGameAccountId();
    }

    private CSerWebActivity openPage(Intent intent) {
        return Robolectric.buildActivity(CSerWebActivity.class, intent).setup().get();
    }

    @Test
    public void launchCustomerOpensThePageWithTheSdkInfoItAsksFor() throws Exception {
        String account = login();
        AtomicReference<Intent> started = new AtomicReference<>();
        BranelinSDKCustomerManager.launchCustomer(activity);
        await(() -> {
            if (started.get() == null) {
                started.set(shadowOf(activity).getNextStartedActivity());
            }
            return started.get() != null;
        });
        Intent intent = started.get();
        assertEquals(CSerWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(backend.url() + "customer/", intent.getStringExtra(CSerManager.CUSTOMER_URL));

        ShadowWebView web = shadowOf((WebView) openPage(intent).findViewById(id("cus_ser_web_view")));
        assertEquals(backend.url() + "customer/", web.getLastLoadedUrl());
        ((CSerJSToAndroid) web.getJavascriptInterface("customer")).getSDKInfo();
        String js = web.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("sendSDKInfo(") && js.endsWith(")"));
        JSONObject info = new JSONObject(js.substring("sendSDKInfo(".length(), js.length() - 1));
        assertEquals(account, info.getString("account_id"));
        assertEquals("true", info.getString("is_login"));
        assertEquals("10001", info.getString("game_id"));
    }

    @Test
    public void unreadRepliesFromTheServiceReachTheCallback() {
        String account = login();
        ServicesEndpoints.of(backend).reply(account, "T-7");
        ServicesEndpoints.of(backend).reply(account, "T-7");
        AtomicReference<Map<String, Integer>> unread = new AtomicReference<>();
        BranelinSDKCustomerUnreadMessageCallback callback = new BranelinSDKCustomerUnreadMessageCallback() {
            @Override
            public void onUnreadMessageUpdate(Map<String, Integer> map) {
                unread.set(map);
            }

            @Override
            public void onUnreadMessageNull() {
            }

            @Override
            public void deleteAccountSuccess() {
            }
        };
        BranelinSDKCustomerManager.setCustomerUnreadMessageCallback(callback);
        try {
            // the poll started at login may have asked before the reply: the next period's poll
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            await(() -> unread.get() != null);
            assertEquals(Collections.singletonMap("T-7", 2), unread.get());
            assertEquals(account, backend.last("api/tickets/uncomplete").header("game-account-id"));
        } finally {
            BranelinSDKCustomerManager.removeCustomerUnreadMessageCallback(callback);
        }
    }

    @Test
    public void turnedOffInTheInitAnswerTheServiceOpensNothing() throws Exception {
        login();
        backend.initData.put("enable_customer", false);
        try {
            Result<BranelinSDKInitResult> init = new Result<>();
            BranelinSDKCore.getInstance().SDKInit(activity, new BranelinSDKConfiguration("1"), init);
            await(init);
            AtomicReference<Boolean> answered = new AtomicReference<>(false);
            BranelinSDKCustomerManager.launchCustomer(activity, () -> answered.set(true), BranelinSDKCustomerManager.CUSTOMER_ORIENTATION_AUTO);
            await(answered::get);
            assertTrue(answered.get());
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            backend.initData.put("enable_customer", true);
            Result<BranelinSDKInitResult> init = new Result<>();
            BranelinSDKCore.getInstance().SDKInit(activity, new BranelinSDKConfiguration("1"), init);
            await(init);
        }
    }

    @Test
    public void backToSignInClosesThePageWithNoListener() {
        Intent intent = new Intent(activity, CSerWebActivity.class).putExtra(CSerManager.CUSTOMER_URL, backend.url() + "customer/");
        CSerWebActivity page = openPage(intent);
        ShadowWebView web = shadowOf((WebView) page.findViewById(id("cus_ser_web_view")));
        ((CSerJSToAndroid) web.getJavascriptInterface("customer")).sendWebMessage("backToSignIn", "{}");
        assertTrue(page.isFinishing());
    }
}
