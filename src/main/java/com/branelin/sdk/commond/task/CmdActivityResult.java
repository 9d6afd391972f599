/*
 * Forwards an activity result to whichever login managers are configured, but only after app init.
 * If init has not run, onAppinitError returns false, so the base class reports error 10009. A
 * manager is called only when its setting is present: a non-empty facebook_appid config value for
 * the first, a non-blank encrypt key for the second.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.valderia.core.utils.text.StringUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.ActivityResultInfo;
import com.branelin.sdk.config.SDKConfigManager;
import com.branelin.sdk.login.facebook.FacebookLoginManager;
import com.branelin.sdk.login.twitter.TwitterLoginManager;

public class CmdActivityResult extends AppinitDependentTask<ActivityResultInfo, Object> {

    @Override
    protected boolean onAppinitError(ActivityResultInfo startInfo, BranelinSDKError e) {
        // do nothing
        return false;
    }

    @Override
    protected void onAppinitFinish(ActivityResultInfo startInfo, CallbackHelper helper) {
        // A null start info is dropped silently; the helper is called neither here nor on the
        // normal path below.
        if (startInfo == null){
            return;
        }
        if(!StringUtil.isNullOrEmpty(SDKConfigManager.getStringConfig("facebook_appid", startInfo.getContext()))){
            FacebookLoginManager.getInstance().onActivityResult((Activity)startInfo.getContext(),startInfo.getRequestCode(),
                    startInfo.getResultCode(),startInfo.getData());
        }

        if(!StringUtil.isBlank(TwitterLoginManager.getInstance().getEncryptKey())){
            TwitterLoginManager.getInstance().onActivityResult((Activity)startInfo.getContext(),startInfo.getRequestCode(),
                    startInfo.getResultCode(),startInfo.getData());
        }
    }

    @Override
    public String getTaskName() {
        return "CmdActivityResult";
    }
}
