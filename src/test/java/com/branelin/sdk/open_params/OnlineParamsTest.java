package com.branelin.sdk.open_params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.sdk.active_code.ActiveCodeManager;
import com.branelin.standin.ServicesEndpoints;
import com.branelin.testsupport.SdkTestBase;
import com.mopub.MopubUnityPlugin;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;

/**
 * The online params fetched after init feed the login UI settings,
 * the activation-code gate and the game's own parameters, which reach it through the plugin.
 */
public class OnlineParamsTest extends SdkTestBase {

    @Test
    public void onlineParamsFeedTheLoginUiTheActivationGateAndTheGame() throws Exception {
        JSONObject params = ServicesEndpoints.of(backend).onlineParams;
        params.put("loginui_config", new JSONObject().put("priorityLoginType", "email").put("showRewarded", "1").put("pasteboardGiftCode", "GIFT-9"));
        params.put("open_params", new JSONObject().put("activeCodeConfig", new JSONObject().put("isEnable", true)
                .put("distributorConfigList", new JSONArray()
                        .put(new JSONObject().put("distributor", "huawei").put("activeCode", "HW-1").put("isEnablePopup", false))
                        .put(new JSONObject().put("distributor", "oppo, google").put("activeCode", "GP-1").put("isEnablePopup", true)))));
        params.put("cp_params", new JSONObject().put("level_cap", "60"));
        try {
            Result<BranelinSDKInitResult> init = new Result<>();
            BranelinSDKCore.getInstance().SDKInit(activity, new BranelinSDKConfiguration("1"), init);
            await(() -> BranelinSDKCore.getInstance().getCpParamsJson() != null
                    && "60".equals(BranelinSDKCore.getInstance().getCpParamsJson().optString("level_cap")));
            UnityPlayer.sentMessages.clear();
            MopubUnityPlugin.getInGameOnlineParams();
            assertEquals("inGameOnlineParams", UnityPlayer.sentMessages.get(0).method);
            assertEquals("60", new JSONObject(UnityPlayer.sentMessages.get(0).message).getString("level_cap"));

            OnlineParams.LoginParams login = OnlineParams.getInstance().getLoginParams();
            assertEquals(BranelinSDKAccountType.Email.getName(), login.getPriorityLoginType().getName());
            assertTrue(login.isShowRewarded());
            assertEquals("GIFT-9", login.getPasteboardGiftCode());

            // the distributor GOOGLE_PLAY matches the second entry: its code and its popup
            assertTrue(ActiveCodeManager.getInstance().isNeedPopup());
            assertEquals("GP-1", ActiveCodeManager.getInstance().getActiveCode());
            assertEquals("GP-1", BranelinSDKCore.getInstance().getmActivateCode());
        } finally {
            // the gate stays as parsed (a later parse keeps it): turn it off for other tests
            params.remove("open_params");
            Field manager = ActiveCodeManager.class.getDeclaredField("sManager");
            manager.setAccessible(true);
            manager.set(null, null);
            Field code = BranelinSDKCore.class.getDeclaredField("mActivateCode");
            code.setAccessible(true);
            code.set(BranelinSDKCore.getInstance(), "");
        }
    }
}
