package com.branelin.sdk.commond.Info;

import android.app.Activity;
import android.content.Intent;

import com.branelin.sdk.task.BaseTaskStartInfo;

public class ActivityResultInfo extends BaseTaskStartInfo {
    private final Activity activity;
    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    public ActivityResultInfo(Activity activity, int requestCode, int resultCode, Intent data) {
        super(activity);
        this.activity = activity;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public Activity getContext() {
        return activity;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
