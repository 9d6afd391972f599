package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

public class IdCardStartInfo extends BaseTaskStartInfo {
    private final String idCardNum;
    private final String realName;

    public IdCardStartInfo(Context context, String idCardNum, String realName) {
        super(context);
        this.idCardNum = idCardNum;
        this.realName = realName;
    }

    public String getIdCardNum() {
        return idCardNum;
    }

    public String getRealName() {
        return realName;
    }
}
