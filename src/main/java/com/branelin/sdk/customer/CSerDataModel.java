package com.branelin.sdk.customer;

import android.content.Context;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.JsonUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.config.SDKConfigManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.login.account.CommonAccountManager;

import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies the data the customer-service page asks for and forwards the events it reports.
 */
class CSerDataModel {
    //JS 获取数据
    static JSONObject createSDKInfoByJSON(Context context, boolean showTransitionPage, String type) {
        JSONObject infoJSON = SDKConfigManager.getSDKInfoJson(context);
        try {
            infoJSON.put("puid", Puid.getPuid(context));
            CommonAccount account = CommonAccountManager.getInstance(context).getCurrentAccount();
            if (account != null) {
                infoJSON.put("account_id", account.getGameAccountId());
                infoJSON.put("access_token", account.getSessionToken());
            }
            // The stored value is a JSON array. Only its last element is read, and only the key
            // "name-" plus the current game account id; for account id 42 the key is "name-42".
            String lastLoginNameJSONStr = PreferencesUtil.getString(context, "player_info_key");
            if (!StringUtil.isBlank(lastLoginNameJSONStr)) {
                JSONArray lastLoginNameJSONArray = new JSONArray(lastLoginNameJSONStr);
                if (lastLoginNameJSONArray.length() >= 1) {
                    JSONObject lastLoginNameJSONObject = lastLoginNameJSONArray.getJSONObject(lastLoginNameJSONArray.length() - 1);
                    if (account != null && lastLoginNameJSONObject.has("name-" + account.getGameAccountId())) {
                        String lastLoginNameStr = lastLoginNameJSONObject.getString("name-" + account.getGameAccountId());
                        // The entry's value is itself a JSON string of key/value pairs.
                        Map<String, String> lastLoginNameMap = JsonUtil.parseKeyAndValueToMap(lastLoginNameStr);
                        // JSONObject.put with a null value removes the key, so an entry missing
                        // from the map leaves that field out.
                        infoJSON.put("character_name", lastLoginNameMap.get("characterName"));
                        infoJSON.put("character_id", lastLoginNameMap.get("characterID"));
                        infoJSON.put("character_level", lastLoginNameMap.get("characterLevel"));
                        infoJSON.put("server_name", lastLoginNameMap.get("serverName"));
                        infoJSON.put("server_id", lastLoginNameMap.get("serverID"));
                    }
                }
            }
            // These flags go to the page as the strings "true"/"false", not as JSON booleans.
            infoJSON.put("is_login", account != null ? "true" : "false");
            infoJSON.put("language", getLanguageEnv());
            infoJSON.put("show_transit_page", String.valueOf(showTransitionPage));
            infoJSON.put("transit_page_type", type);
            if (!StringUtil.isBlank(CSerManager.email)) {
                infoJSON.put("email", CSerManager.email);
            }
            if (CSerManager.customMap != null) {
                infoJSON.put("custom", new JSONObject(CSerManager.customMap));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infoJSON;
    }

    /**
     * Chinese locales in CN, TW or HK map to "zh-CN", "zh-TW" or "zh-HK". Other Chinese regions
     * stay bare "zh", and every other language becomes "en"; for example, zh_SG gives "zh" and
     * fr_FR gives "en".
     */
    private static String getLanguageEnv() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // The country is lowercased so the lowercase case labels match.
        String country = locale.getCountry().toLowerCase();
        if ("zh".equals(language)) {
            switch (country) {
                case "cn":
                    language = "zh-CN";
                    break;
                case "tw":
                    language = "zh-TW";
                    break;
                case "hk":
                    language = "zh-HK";
                    break;
                default:
            }
        } else {
            language = "en";
        }
        return language;
    }

    /**
     * The parameters arrive as a JSON string and are logged as a key/value map under the
     * page-given event name.
     */
    static void parseAndLogSDKEvents(String eventName, String eventParameters) {
        Map params = JsonUtil.parseKeyAndValueToMap(eventParameters);
        LogUtil.i("CSerDataModel---parseAndLogSDKEvents---params:" + params);
        BranelinSDKEvents.logCustomEvent(eventName, params);
    }
}
