package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

public class LinkFacebookStartInfo extends BaseTaskStartInfo {
    private final String bonus;

    public LinkFacebookStartInfo(String bonus, Context context) {
        super(context);
        this.bonus = bonus;
    }

    public String getBonus() {
        return bonus;
    }
}
