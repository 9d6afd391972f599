package com.branelin.core;

import static com.branelin.core.EventsTestSupport.uploaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.branelin.testsupport.SdkTestBase;
import com.valderia.core.config.SDKConfigManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class BranelinSDKEventsTest extends SdkTestBase {

    @Before
    public void enableStandIns() throws Exception {
        SDKConfigManager.setExternalObject(new JSONObject().put("appsflyer_dev_key", "dev-key")
                .put("facebook_appid", "fb-app").put("enable_firebase", true));
        AppsFlyerLib.resetStandIn();
        AppEventsLogger.resetStandIn();
        FirebaseAnalytics.resetStandIn();
    }

    @After
    public void disableStandIns() throws Exception {
        SDKConfigManager.setExternalObject(new JSONObject().put("appsflyer_dev_key", "")
                .put("facebook_appid", "").put("enable_firebase", false).put("log_sdk_event", false));
    }

    @Test
    public void customEventReachesTheUploadAndEveryEnabledPlatform() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("content_id", "gem_pack");
        params.put("currency", "USD");
        BranelinSDKEvents.logCustomEvent("addToPayment", params);

        await(() -> uploaded(backend, "addToPayment") != null);
        assertEquals("gem_pack", uploaded(backend, "addToPayment").getJSONObject("params").getString("content_id"));
        assertEquals("gem_pack", AppsFlyerLib.loggedEvents.get(0).values.get("af_content_id"));
        assertEquals("af_add_to_cart", AppsFlyerLib.loggedEvents.get(0).name);
        assertEquals("fb_mobile_add_to_cart", AppEventsLogger.loggedEvents.get(0).name);
        assertEquals("gem_pack", AppEventsLogger.loggedEvents.get(0).parameters.getString("fb_content_id"));
        assertEquals("add_to_cart", FirebaseAnalytics.loggedEvents.get(0).name);
        assertEquals("USD", FirebaseAnalytics.loggedEvents.get(0).params.getString("currency"));
    }

    @Test
    public void afEventReachesOnlyAppsFlyer() {
        Map<String, Object> params = new HashMap<>();
        params.put("level", "7");
        BranelinSDKEvents.logCustomAFEvent("af_only", params);
        BranelinSDKEvents.logCustomEvent("marker", null);

        await(() -> uploaded(backend, "marker") != null);
        assertEquals(1, AppsFlyerLib.loggedEvents.size());
        assertEquals("7", AppsFlyerLib.loggedEvents.get(0).values.get("level"));
        assertEquals(0, AppEventsLogger.loggedEvents.size());
        assertEquals(0, FirebaseAnalytics.loggedEvents.size());
        assertNull(uploaded(backend, "af_only"));
    }

    @Test
    public void sdkEventsPassOnlyWhenSwitchedOnExceptTheInitTaskStart() throws Exception {
        // BaseTask logs SDK_taskStart for every task; only CmdSdkInit's passes the gate by default.
        await(() -> uploaded(backend, "SDK_taskStart") != null);
        assertEquals("CmdSdkInit", uploaded(backend, "SDK_taskStart").getJSONObject("params").getString("taskName"));
        BranelinSDKEvents.logSDKInfo("sdk_probe_off", new BranelinSDKModuleInfo("sdk", "test"));
        SDKConfigManager.setExternalObject(new JSONObject().put("log_sdk_event", true));
        BranelinSDKEvents.logSDKInfo("sdk_probe_on", new BranelinSDKModuleInfo("sdk", "test"));

        await(() -> uploaded(backend, "sdk_probe_on") != null);
        JSONObject params = uploaded(backend, "sdk_probe_on").getJSONObject("params");
        assertEquals("info", params.getString("type"));
        assertEquals("test", params.getString("subModule"));
        assertFalse(uploaded(backend, "sdk_probe_off") != null);
    }
}
