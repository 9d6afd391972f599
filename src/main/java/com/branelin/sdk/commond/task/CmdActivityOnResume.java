/*
 * Task run on activity resume. It notifies JMData, records an app_resume event tagged with the
 * activity's local class name, then passes the context to ApkUpdateManager.onResume.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;

import com.valderia.apkupdate.ApkUpdateManager;
import com.valderia.core.func.analysis.JMData;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

import java.util.HashMap;

public class CmdActivityOnResume extends BaseTask<BaseTaskStartInfo, Object> {

    @Override
    protected void onStart(BaseTaskStartInfo startInfo, CallbackHelper helper) {
        // 统计信息
        JMData.onResume();
        // The start context must be an Activity, because it is cast without a check to read
        // getLocalClassName.
        final String topActivity = ((Activity)startInfo.getContext()).getLocalClassName();
        // 统计信息
        JMData.onEvent("app_resume", new HashMap<String, String>() {{ put("top_activity", topActivity); }});

        ApkUpdateManager.onResume(startInfo.getContext());
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
