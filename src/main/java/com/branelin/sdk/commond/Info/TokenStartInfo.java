package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

public class TokenStartInfo extends BaseTaskStartInfo {
    private final String token;

    public TokenStartInfo(Context context, String token) {
        super(context);
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
