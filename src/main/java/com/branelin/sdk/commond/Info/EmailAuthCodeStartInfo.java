package com.branelin.sdk.commond.Info;

import android.content.Context;

/**
 * Start info of an e-mail login, link, code or password reset.
 */
public class EmailAuthCodeStartInfo extends SingleLoginTypeStartInfo {
    private final String email;
    private String bonus;
    private String code;
    private String password;

    public EmailAuthCodeStartInfo(Context context, boolean createAccount, String activeCode, String email, String bonus) {
        super(context, createAccount, activeCode);
        this.email = email;
        this.bonus = bonus;
    }

    public String getEmail() {
        return email;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
