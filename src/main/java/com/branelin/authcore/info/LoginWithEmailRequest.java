package com.branelin.authcore.info;

import com.IPublic;

/**
 * Email login: with a password, or with the code sent by fetchEmailAuthCode (setCode).
 */
public class LoginWithEmailRequest extends BranelinSDKLoginRequest implements IPublic {
    private final String email;
    private final String password;
    private String code;

    public LoginWithEmailRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getCode() {
        return code;
    }
}
