/*
 * Keeps the login-screen settings from online configuration in one instance shared by the whole
 * process. parseJsonInfo reads the "loginui_config" object and swaps in a new LoginParams
 * snapshot. Until that runs, getLoginParams returns a default with the Unknow account type,
 * rewarded display off and an empty gift code.
 */
package com.branelin.sdk.open_params;

import com.IPublic;
import com.valderia.core.utils.LogUtil;
import com.branelin.authcore.BranelinSDKAccountType;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineParams implements IPublic{

    private OnlineParams() {

    }

    private LoginParams loginParams=new LoginParams(BranelinSDKAccountType.Unknow,false,"");


    public void parseJsonInfo(JSONObject info) throws JSONException {
        // Without this key the current snapshot is kept; a non-object value makes getJSONObject
        // throw JSONException to the caller.
        if (info.has("loginui_config")) {
            JSONObject object = info.getJSONObject("loginui_config");
            // optString gives an empty string for a missing key, so a missing type is passed to
            // parse as "".
            String priorityLoginType = object.optString("priorityLoginType");
            String showRewarded = object.optString("showRewarded");
            String pasteboardGiftCode = object.optString("pasteboardGiftCode");
            // Only the exact string "1" turns rewarded display on; "true" gives false. Readers
            // holding the old snapshot keep its values.
            this.loginParams = new LoginParams(BranelinSDKAccountType.parse(priorityLoginType.toUpperCase()),"1".equals(showRewarded),pasteboardGiftCode);
            LogUtil.i("OnlineParams loginui_config:"+loginParams);
        }
    }

    public static OnlineParams getInstance() {
        return Instance.instance;
    }

    /**
     * Holder class: the instance is built on the first getInstance call, and JVM class
     * initialization runs that creation once.
     */
    private static class Instance {
        private static OnlineParams instance = new OnlineParams();
    }

    public LoginParams getLoginParams() {
        return loginParams;
    }

    public class LoginParams implements IPublic{
        private BranelinSDKAccountType priorityLoginType;
        private String pasteboardGiftCode;
        private boolean showRewarded;

        private LoginParams(BranelinSDKAccountType priorityLoginType, boolean showRewarded, String pasteboardGiftCode) {
            this.priorityLoginType = priorityLoginType;
            this.showRewarded = showRewarded;
            this.pasteboardGiftCode = pasteboardGiftCode;
        }

        public BranelinSDKAccountType getPriorityLoginType() {
            return priorityLoginType;
        }

        public boolean isShowRewarded() {
            return showRewarded;
        }

        public String getPasteboardGiftCode() {
            return pasteboardGiftCode;
        }

        @Override
        public String toString() {
            return "LoginParams{" +
                    "priorityLoginType=" + priorityLoginType +
                    ", showRewarded=" + showRewarded +
                    ", pasteboardGiftCode='" + pasteboardGiftCode + '\'' +
                    '}';
        }
    }

}
