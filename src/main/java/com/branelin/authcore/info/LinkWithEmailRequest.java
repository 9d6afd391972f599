package com.branelin.authcore.info;

/**
 * 邮箱绑定
 */
public class LinkWithEmailRequest extends LinkRequest {

    /**
     * Email, password, code and bonus are fixed at construction; none has a setter.
     */
    private String email;
    private String password;
    private String code;
    private String bonus;

    /**
     * @param email 邮箱
     * @param code  验证码
     * @param bonus 服务器标识
     */
    public LinkWithEmailRequest(String email, String password, String code, String bonus) {
        // Not a forced link, and the auth code is null.
        super(false, null);
        this.email = email;
        this.password = password;
        this.code = code;
        this.bonus = bonus;
    }

    /**
     * @param email      邮箱
     * @param code       验证码
     * @param bonus      服务器标识
     * @param forceLink  是否强制绑定
     * @param linkAuthID linkauth 短效
     */
    public LinkWithEmailRequest(String email, String password, String code, boolean forceLink, String linkAuthID, String bonus) {
        // The link auth ID becomes the auth code returned by getAuthCode.
        super(forceLink, linkAuthID);
        this.email = email;
        this.password = password;
        this.code = code;
        this.bonus = bonus;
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

    // 游戏自己定义的值
    public String getBonus() {
        return bonus;
    }
}
