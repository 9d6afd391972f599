package com.branelin.sdk.gameterm;

import android.content.Context;

import com.IPublic;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.text.StringUtil;

public class TermManager implements IPublic {

    /**
     * Empty by default, so both show methods do nothing until a URL is set.
     */
    private String userPolicyURL = "";
    private String privacyPolicyURL = "";

    private TermManager() {
    }

    public void setPrivacyPolicyURL(String privacyPolicyURL) {
        this.privacyPolicyURL = privacyPolicyURL;
    }

    public void setUserPolicyURL(String userPolicyURL) {
        this.userPolicyURL = userPolicyURL;
    }

    public String getPrivacyPolicyURL() {
        return this.privacyPolicyURL;
    }

    public String getUserPolicyURL() {
        return this.userPolicyURL;
    }

    /**
     * Holder-class idiom: the instance is created on the first call, and class initialization
     * makes that thread-safe.
     */
    public static TermManager getInstance() {
        return Instance.instance;
    }

    static class Instance {
        static TermManager instance = new TermManager();
    }

    public void showUserPolicyWebView(Context context) {
        // A blank URL starts no activity and gives no callback.
        if (!StringUtil.isBlank(userPolicyURL)) {
            showWebView(WebType.USER_POLICY, context);
        }
    }

    public void showPrivacyPolicyWebView(Context context) {
        if (!StringUtil.isBlank(privacyPolicyURL)) {
            showWebView(WebType.PRIVACY_POLICY, context);
        }
    }

    private void showWebView(WebType webType, Context context) {
        switch (webType) {
            case USER_POLICY:
                WebViewActivity.startActivity(context, userPolicyURL);
                break;
            case PRIVACY_POLICY:
                WebViewActivity.startActivity(context, privacyPolicyURL);
                break;
            // Reached only if a WebType value is added without a matching case.
            default:
                LogUtil.e("TermManager URL is not found");
                break;
        }
    }

    enum WebType {
        USER_POLICY,
        PRIVACY_POLICY
    }


}
