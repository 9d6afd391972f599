/*
 * Picks one active code and a popup flag from an online-parameters JSON string and keeps them in a
 * single shared instance. init stores the string and parses it. The parse reads
 * open_params.activeCodeConfig and, when isEnable is true, takes the first distributorConfigList
 * entry whose comma-separated names match the final distributor from SDKConfigManager. Until an
 * entry matches, the getters report an empty code and false.
 */
package com.branelin.sdk.active_code;

import android.content.Context;
import android.text.TextUtils;

import com.valderia.core.config.SDKConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  激活码管理
 */
public class ActiveCodeManager {
    private static final String TAG = ActiveCodeManager.class.getSimpleName();
    /**
     * Stays empty unless an entry matches; isNeedUserVerify treats any non-empty value as needing
     * verification.
     */
    private String mActiveCode = "";
    private boolean isNeedPopup = false;

    private String mOnlineParams;

    private static ActiveCodeManager sManager;

    private ActiveCodeManager(){}

    /**
     * Lazily creates the one instance on first call, so every caller reads the same parsed code
     * and flag.
     */
    public static ActiveCodeManager getInstance(){
        if(sManager == null){
            sManager = new ActiveCodeManager();
        }
        return sManager;
    }

    public void init(String onlineParams, Context context) {
        mOnlineParams = onlineParams;
        // 解析激活码及 isNeedPopup
        parseActiveCodeConfig(context);
    }

    /**
     * True if a code was matched or the matched entry enables the popup; for example, code "" with
     * popup true still returns true.
     */
    public boolean isNeedUserVerify() {
        return !TextUtils.isEmpty(mActiveCode) || isNeedPopup;
    }

    public String getActiveCode(){
        return mActiveCode;
    }

    public boolean isNeedPopup() {
        return isNeedPopup;
    }

    /**
     * A missing key or malformed JSON throws into the catch and leaves the fields unchanged; a new
     * parse never clears them, it only overwrites them on a match.
     */
    public void parseActiveCodeConfig(Context context) {
        try {
            JSONObject openParams = new JSONObject(mOnlineParams);
            openParams = openParams.getJSONObject("open_params");
            JSONObject config = openParams.getJSONObject("activeCodeConfig");
            if (config.getBoolean("isEnable")) {
                JSONArray distributorConfigList = config.getJSONArray("distributorConfigList");
                finish:
                for (int i = 0; i < distributorConfigList.length(); i++) {
                    JSONObject item = distributorConfigList.getJSONObject(i);
                    boolean finished = false;
                    String distributors = item.optString("distributor");
                    String[] split = distributors.split(",");
                    String activeCode = item.getString("activeCode");
                    boolean isEnablePopup = item.getBoolean("isEnablePopup");
                    if (split.length > 0) {
                        for (String distributor : split) {
                            // Case-insensitive substring test on trimmed values: entry "abc, Def"
                            // matches distributor "xdefy" through "Def". Blank names left by stray
                            // commas are skipped.
                            if (!TextUtils.isEmpty(distributor.trim()) && SDKConfigManager.getInstance().getFinalDistributor(context).trim().toLowerCase().contains(distributor.trim().toLowerCase())) {
                                finished = true;
                                mActiveCode = activeCode;
                                isNeedPopup = isEnablePopup;
                                break;
                            }
                        }
                    } else {
                        if (distributors.equals(SDKConfigManager.getInstance().getFinalDistributor(context))) {
                            mActiveCode = activeCode;
                            isNeedPopup = isEnablePopup;
                            break;
                        }
                    }
                    // Leaves the outer loop, so the first matching entry wins over later ones.
                    if (finished) {
                        break finish;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
