package com.branelin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.appsflyer.AppsFlyerLib;
import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.testsupport.SdkTestBase;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.device.Puid;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AttributionTest extends SdkTestBase {

    @After
    public void switchOff() throws Exception {
        SDKConfigManager.setExternalObject(new JSONObject().put("appsflyer_dev_key", "").put("attribute_domestic", false));
        BranelinSDKCore.setListener(null);
        BranelinSDKCore.setAttListener(null);
    }

    @Test
    public void installDataReachesListenersSetBeforeAndAfterItArrived() throws Exception {
        AppsFlyerLib.resetStandIn();
        Map<String, Object> conversion = new HashMap<>();
        conversion.put("media_source", "facebook_ads");
        AppsFlyerLib.setConversionData(conversion);
        SDKConfigManager.setExternalObject(new JSONObject().put("appsflyer_dev_key", "dev-key").put("attribute_domestic", true));
        List<Map<String, String>> early = new CopyOnWriteArrayList<>();
        List<String> earlyAtt = new CopyOnWriteArrayList<>();
        BranelinSDKCore.setListener(early::add);
        BranelinSDKCore.setAttListener(earlyAtt::add);

        Result<BranelinSDKInitResult> init = new Result<>();
        BranelinSDKCore.getInstance().SDKInit(activity, new BranelinSDKConfiguration("1"), init);
        await(() -> !early.isEmpty() && !earlyAtt.isEmpty());

        assertEquals("facebook_ads", early.get(0).get("media_source"));
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(activity), early.get(0).get("afuid"));
        assertEquals(Puid.getPuid(activity), new JSONObject(earlyAtt.get(0)).getString("puid"));

        List<Map<String, String>> late = new CopyOnWriteArrayList<>();
        List<String> lateAtt = new CopyOnWriteArrayList<>();
        BranelinSDKCore.setListener(late::add);
        BranelinSDKCore.setAttListener(lateAtt::add);
        assertEquals("facebook_ads", late.get(0).get("media_source"));
        assertEquals(earlyAtt.get(0), lateAtt.get(0));
    }

    @Test
    public void startAttributeAnswersTheInstallRecord() throws Exception {
        Result<String> first = new Result<>();
        BranelinSDKCore.getInstance().startAttribute(activity, false, first);
        await(first);
        Result<String> again = new Result<>();
        BranelinSDKCore.getInstance().startAttribute(activity, false, again);
        await(again);

        assertNull(first.error.get());
        JSONObject a = new JSONObject(first.value.get());
        JSONObject b = new JSONObject(again.value.get());
        assertEquals(Puid.getPuid(activity), a.getString("puid"));
        assertEquals(a.getLong("install_time"), b.getLong("install_time"));
        assertEquals(false, b.getBoolean("new_install"));
        assertNotNull(backend.last("origin/attribute").header("game-id"));
    }
}
