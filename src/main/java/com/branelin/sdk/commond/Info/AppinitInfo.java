package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

public class AppinitInfo extends BaseTaskStartInfo {
    public AppinitInfo(Context context) {
        super(context);
    }
}
