package com.branelin.addition_event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.standin.AccountEndpoints;
import com.branelin.testsupport.SdkTestBase;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The HM upload of the player's info (sendOnlyUpdateHmInfo) and the ad data its answer carries.
 */
public class HMHelperTest extends SdkTestBase {

    @Test
    public void updateHmInfoIsUploadedAndTheAnswersAdDataKept() throws Exception {
        AccountEndpoints server = AccountEndpoints.of(backend);
        server.hmAnswer.put("adv_data", new JSONObject().put("campaign", "c1"));
        Result<BranelinSDKLoginResult> login = new Result<>();
        BranelinSDKLoginManager.getInstance().loginWithDevice(activity, null, login);
        await(login);
        String uid = login.value.get().getAccessToken().getUid();

        AtomicBoolean done = new AtomicBoolean();
        BranelinSDKLoginManager.getInstance().sendOnlyUpdateHmInfo(() -> done.set(true));
        await(done::get);
        assertTrue(done.get());
        JSONObject sent = backend.last("origin/hm/log").body;
        assertEquals("updateHMInfo", sent.getString("event_name"));
        assertEquals(uid, sent.getJSONObject("params").getString("userId"));
        assertEquals("c1", HMHelper.getInstance().getAdvDataJson(HMHelper.getInstance().hmAdvDataRead()).optString("campaign"));
        server.hmAnswer.remove("adv_data");
    }
}
