package com.branelin.sdk.login;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * Base for login account types. Subclasses supply the type, id, token and login params. This class
 * holds the auth code and the force-link and verified flags.
 */
public abstract class BaseAdditionAccount<AccountToken> implements SdkLoginInfo {

    /**
     * Null until setAuthCode is called.
     */
    private String authCode;

    /**
     * 是否强制关联
     */
    private boolean forceLink;

    /** 用户是否经过验证 */
    private boolean userVerify;

    /**
     * 获取账号类型
     *
     * @return 账号类型
     */
    @Override
    public abstract AccountType getAccountType();

    /**
     * 获取授权类型，默认为设备授权
     *
     * @return 授权类型
     */
    @Override
    public String getAuthorizeType() {
        // Device authorization unless a subclass overrides this. The values are the AuthType
        // constants.
        return AuthType.AUTH_TYPE_DEFAULT;
    }

    public String getAvatar() {
        // Null means this account type has no avatar; subclasses override when they have one.
        return null;
    }

    public String getEmail() {
        return null;
    }

    @Override
    public abstract String getAccountId();

    public abstract AccountToken getAccountToken();

    public abstract String getNickName();

    public String getAuthCode() {
        return authCode;
    }

    /**
     * 获取账号类型名称，账号类型为空时返回 UNKNOW
     *
     * @return 账号类型名称
     */
    public String getAccountTypeString() {
        AccountType accountType = getAccountType();
        // A null type is reported as "UNKNOW", so this never returns null.
        if (accountType == null) {
            accountType = AccountType.ACCOUNT_TYPE_UNKNOW;
        }
        return accountType.getName();
    }

    /**
     * 设置授权码
     *
     * @param authCode 授权码
     */
    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public boolean isForceLink() {
        return forceLink;
    }

    public void setForceLink(boolean forceLink) {
        this.forceLink = forceLink;
    }

    public boolean isUserVerify() {
        return userVerify;
    }

    public void setUserVerify(boolean userVerify) {
        this.userVerify = userVerify;
    }

    @Override
    public abstract JSONObject getLoginParams();

    /**
     * 登陆类型 例如匿名登陆 各家的账号体系，这里都是以常量的形式枚举
     */
    public static class AccountType {

        /**
         * ---- 授权对应的类型 -----
         * .ACCOUNT_TYPE_DEVICE : 匿名登陆对应的类型
         * .ACCOUNT_TYPE_OPPO_NET : OPPO联运登陆对应的类型
         * .ACCOUNT_TYPE_VIVO_NET : vivo联运登陆对应的类型
         * .ACCOUNT_TYPE_WECHAT : 微信第三方登陆对应的类型
         * .ACCOUNT_TYPE_FACEBOOK : Facebook第三方登陆对应的类型
         * .ACCOUNT_TYPE_TWITTER : Twitter第三方登陆对应的类型
         * .ACCOUNT_TYPE_MOBILE : 手机号登陆对应的类型
         * .ACCOUNT_TYPE_EMAIL : 邮箱登陆对应的类型
         */
        public static final AccountType ACCOUNT_TYPE_GOOGLE = new AccountType("GOOGLE_PLAY_GAME");
        public static final AccountType ACCOUNT_TYPE_DEVICE = new AccountType("DEVICE");
        public static final AccountType ACCOUNT_TYPE_UNKNOW = new AccountType("UNKNOW");
        public static final AccountType ACCOUNT_TYPE_OPPO_NET = new AccountType("OPPO_NET");
        public static final AccountType ACCOUNT_TYPE_VIVO_NET = new AccountType("VIVO_NET");
        public static final AccountType ACCOUNT_TYPE_WECHAT = new AccountType("WECHAT");
        public static final AccountType ACCOUNT_TYPE_FACEBOOK = new AccountType("FACEBOOK");
        public static final AccountType ACCOUNT_TYPE_TWITTER = new AccountType("TWITTER");
        public static final AccountType ACCOUNT_TYPE_MOBILE = new AccountType("MOBILE");
        public static final AccountType ACCOUNT_TYPE_EMAIL = new AccountType("EMAIL");
        /**
         * The stored name is "TOURIST", not "VISITOR". parse("TOURIST") returns this constant,
         * while parse("VISITOR") returns ACCOUNT_TYPE_UNKNOW.
         */
        public static final AccountType ACCOUNT_TYPE_VISITOR = new AccountType("TOURIST");
        public static final AccountType ACCOUNT_TYPE_CUSTOM_SVC = new AccountType("CUSTOM_SVC");
        public static final AccountType ACCOUNT_TYPE_ACCOUNT = new AccountType("ACCOUNT");

        /**
         * The stored name is "HUAWEI", which is what parse must be given for this constant.
         */
        public static final AccountType ACCOUNT_TYPE_HMS = new AccountType("HUAWEI");
        /**
         * 登陆类型名称
         */
        String name;

        /**
         * The constructor is private, so the only instances are the constants above, and they can
         * be compared with ==.
         */
        private AccountType(String name) {
            this.name = name;
        }

        /**
         * 根据传递过来的字符串解析出登陆类型
         *
         * @param name 传递过来的登陆方式名称
         * @return .登陆类型
         */
        public static AccountType parse(String name) {
            // getFields returns the public fields, so any new public static AccountType constant
            // is found without changing this method. Fields of other types are skipped. A null or
            // unmatched name falls through to ACCOUNT_TYPE_UNKNOW. Names must stay unique, since
            // the order of getFields is not defined.
            Field[] fields = AccountType.class.getFields();
            if (fields != null) {
                for (Field field : fields) {
                    try {
                        if (field.getType() == AccountType.class) {
                            // These are static fields, so no instance is needed.
                            AccountType value = (AccountType) field.get(null);
                            if (value != null) {
                                if (value.getName().equals(name)) {
                                    return value;
                                }
                            }
                        }
                    } catch (IllegalAccessException e) {
                        // An access failure on one field is logged, and the search goes on with
                        // the next field.
                        e.printStackTrace();
                    }
                }
            }
            return ACCOUNT_TYPE_UNKNOW;
        }

        public String getName() {
            return name;
        }

        public static boolean isValidateAccountType(AccountType accountType) {
            // Checked by identity; this works because ACCOUNT_TYPE_UNKNOW is the only instance
            // with that role.
            return accountType != null && ACCOUNT_TYPE_UNKNOW != accountType;
        }

        @Override
        public String toString() {
            return getName();
        }
    }

    /**
     * Authorization type strings returned by getAuthorizeType. Some values differ from their
     * constant names, for example VISITOR_AUTH is "TOURIST_AUTH" and ACCOUNT_PASSWORD_AUTH is
     * "ACCOUNT_PASSWD_AUTH".
     */
    public static class AuthType {
        public static final String AUTH_TYPE_DEFAULT = "DEVICE_AUTH";
        /** token登录 */
        public static final String AUTH_TYPE_RELOGIN_TOKEN = "RELOGIN_AUTH";
        /** Facebook授权 */
        public static final String FACEBOOK_AUTH = "FACEBOOK_AUTH";
        /** Twitter授权 */
        public static final String TWITTER_AUTH = "TWITTER_AUTH";
        /** 微信授权 */
        public static final String WECHAT_AUTH = "WECHAT_AUTH";
        /** 账号密码授权 */
        public static final String LOGIN_NAME_PASSWD_AUTH = "LOGIN_NAME_PASSWD_AUTH";
        /** 手机号密码授权 */
        public static final String MOBILE_PASSWORD_AUTH = "MOBILE_PASSWORD_AUTH";
        /** 邮箱密码授权 */
        public static final String EMAIL_PASSWORD_AUTH = "EMAIL_PASSWORD_AUTH";
        /** 邮箱验证码授权 */
        public static final String EMAIL_CODE_AUTH = "EMAIL_CODE_AUTH";
        /** 手机号验证码授权 */
        public static final String MOBILE_AUTH = "MOBILE_AUTH";
        /** 手机号一键授权 */
        public static final String MOBILE_ONE_CLICK_AUTH = "MOBILE_ONE_CLICK_AUTH";
        /** oppo联运登录 */
        public static final String OPPO_NET_AUTH = "OPPO_NET_AUTH";
        /** vivo联运登录 */
        public static final String VIVO_NET_AUTH = "VIVO_NET_AUTH";
        /** 游客登录 */
        public static final String VISITOR_AUTH = "TOURIST_AUTH";
        /** 自定义服务本身授权*/
        public static final String CUSTOM_SVC_AUTH = "CUSTOM_SVC_AUTH";

        public static final String AUTH_TYPE_PLAY_OAUTH_2 = "OAUTH_2";
        public static final String AUTH_TYPE_GOOGLE_PLAY_GAMES_AUTH = "GOOGLE_PLAY_GAMES_AUTH";
        public static final String AUTH_TYPE_PLAY_GAMES_ID_TOKEN = "PLAY_GAMES_ID_TOKEN";

        public static final String ACCOUNT_HUAWEI_AUTH = "HUAWEI_AUTH";

        public static final String ACCOUNT_PASSWORD_AUTH = "ACCOUNT_PASSWD_AUTH";
    }
}
