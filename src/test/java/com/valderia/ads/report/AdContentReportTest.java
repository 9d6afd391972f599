package com.valderia.ads.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;

import com.branelin.BraneLinSDK;
import com.branelin.standin.BackendStandIn;
import com.branelin.testsupport.SdkTestBase;
import com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Portrait_Activity;
import com.valderia.ads.mediation.MediationManager;
import com.valderia.core.utils.encrypt.AESencryptUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class AdContentReportTest extends SdkTestBase {

    private JSONObject uploaded(String event) {
        for (BackendStandIn.Request r : backend.requests) {
            if (r.path.equals("origin/events") && event.equals(r.body.optString("event"))) {
                return r.body;
            }
        }
        return null;
    }

    @Test
    public void rewardScreenOfGroMoreIsReadAndReported() throws Exception {
        Field adapter = MediationManager.class.getDeclaredField("rewardedVideo");
        adapter.setAccessible(true);
        adapter.set(MediationManager.getInstance(), null);
        JSONObject mediation = new JSONObject().put("type", "gromore").put("appId", "gm-app")
                .put("rewarded_placementId", "gm-unit").put("ratio", "100");
        JSONArray config = new JSONArray().put(new JSONObject().put("channel", "").put("appVerMediation",
                new JSONArray().put(new JSONObject().put("appVer", "").put("mediation", new JSONArray().put(mediation)))));
        Map<String, String> params = new HashMap<>();
        params.put("adMediation", config.toString());

        BraneLinSDK.initAds(activity, "1.0", "", params);
        await(() -> BraneLinSDK.hasRewardedVideo("daily_bonus"));
        BraneLinSDK.showVideoAd("daily_bonus");
        Intent screen = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(Stub_Standard_Portrait_Activity.class, screen).setup();

        await(() -> uploaded("adStatics") != null);
        JSONObject report = uploaded("adStatics").getJSONObject("params");
        assertEquals("pangle", report.getString("adSource"));
        assertEquals("pangle_gm-unit", report.getString("adPlacementId"));
        String hex = report.getString("ad_content");
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        JSONObject content = new JSONObject(AESencryptUtil.getDefaultInstance().decrypt64(Base64.encodeToString(bytes, Base64.NO_WRAP)));
        assertEquals("Stand-in Quest", content.getString("appName"));
        assertEquals("com.example.standin.quest", content.getString("pkgName"));
        assertEquals("https://cdn.example/standin/quest.mp4", content.getString("videoUrl"));
    }
}
