package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

public class LanguageStartInfo extends BaseTaskStartInfo {
    private final String lang;

    public LanguageStartInfo(Context context, String lang) {
        super(context);
        this.lang = lang;
    }

    public String getLang() {
        return lang;
    }
}
