/*
 * Holds int error codes for the SDK, where a code's place is shown by its value range rather than
 * by the order of declaration. Six-digit codes from 100000 are generic, 1010xx are the
 * MobileATAuth codes, 102000 to 104000 are single-platform login failures, 1050xx are app sharing
 * and 106000 is mobile client login. Five-digit 100xx codes cover core init, payment, login and
 * account steps. Callers can switch on these plain ints, except where two constants share a value.
 */
package com.branelin.core.info;

import com.IPublic;

public class BranelinSDKClientErrorCode implements IPublic {

    /**
     * The generic codes run from 100000 to 100011. The next group starts at 101001.
     */
    public static final int BranelinSDKErrorCodeUnknown = 100000;
    public static final int BranelinSDKErrorCodeUserCanceled = 100001;

    /**
     * Its value of 3 sits outside every other range, so it cannot clash with the five- or
     * six-digit codes.
     */
    public static final int BranelinSDKErrorCodeTaskTimeOut = 3; //任务超时

    public static final int BranelinSDKErrorCodeParamError = 100002;
    public static final int BranelinSDKErrorCodeAccountTypeError = 100003;
    public static final int BranelinSDKErrorCodeUserNotLoggedIn = 100004;
    public static final int BranelinSDKErrorCodeSessionTokenError = 100005;
    public static final int BranelinSDKErrorCodeLinkError = 100006;
    public static final int BranelinSDKErrorCodeLoginError = 100007;
    public static final int BranelinSDKErrorCodeServerResponseError = 100008;
    public static final int BranelinSDKErrorCodeServerRequestError = 100009;
    public static final int BranelinSDKErrorCodeNetWorkError = 100010;
    public static final int BranelinSDKErrorCodeServerResponseDataError = 100011;

    /**
     * The five-digit codes are neither contiguous nor sorted. No constant here has 10012 to 10015,
     * 10017, 10020, 10021, 10025, 10026, 10041, 10042 or 10058, so any new value must be checked
     * against the whole class for a clash. These three, 10009 to 10011, are the lowest five-digit
     * codes.
     */
    public static final int BranelinSDKErrorCodeCoreHasNotAppInit = 10009;
    public static final int BranelinSDKErrorCodeCoreHasNotInit = 10010;
    public static final int BranelinSDKErrorCodeSDKAlreadyInit = 10011;

    public static final int BranelinSDKErrorCodeApkUpdateInfoParseError = 10027;
    public static final int BranelinSDKErrorCodeSDKConfigError = 10028;
    public static final int BranelinSDKErrorCodeSDKInitFailed = 10022;
    public static final int BranelinSDKErrorCodeTokenDataError = 10016;
    /**
     * Google Play login uses the six-digit 104000, while its signature error is among the
     * five-digit codes at 10018.
     */
    public static final int BranelinSDKErrorCodeGooglePlayLoginError = 104000;
    public static final int BranelinSDKErrorCodeGooglePlayGenerateSignatureError = 10018;
    public static final int BranelinSDKErrorCodeGameCenterLoginError = 10023;
    public static final int BranelinSDKErrorCodeGameCenterGenerateSignatureError = 10024;
    public static final int BranelinSDKErrorCodeLoginMechanismNoAssociatedAccount = 10019;
    public static final int BranelinSDKErrorCodeGetPaymentMethodParamsError = 10029;
    public static final int BranelinSDKErrorCodeGetPaymentParamsParamsError = 10030;
    public static final int BranelinSDKErrorCodeValidateGooglePlayReceiptParamsError = 10033;
    /**
     * It is declared among the 1003x codes, but its value is 10075, next to the Hms codes further
     * down.
     */
    public static final int BranelinSDKErrorCodeValidateHmsPlayReceiptParamsError = 10075;
    public static final int BranelinSDKErrorCodeGetInventoryInfoError = 10034;
    public static final int BranelinSDKErrorCodeGooglePayInitError = 10035;
    public static final int BranelinSDKErrorCodeGooglePayConsumeFail = 10036;
    public static final int BranelinSDKErrorCodeOppoClientLoginFail = 10037;
    public static final int BranelinSDKErrorCodeOppoClientGetTokenFail = 10038;
    public static final int BranelinSDKErrorCodeOppoClientParseJsonFail = 10039;
    public static final int BranelinSDKErrorCodeVivoClientLoginFail = 10040;
    public static final int BranelinSDKErrorCodeWeChatPayInitError = 10043;
    public static final int BranelinSDKErrorCodeWeChatPayClientLaunchError = 10044;
    public static final int BranelinSDKErrorCodeValidateWeChatPayReceiptParamsError = 10045;
    public static final int BranelinSDKErrorCodeValidateAliPayReceiptParamsError = 10046;
    public static final int BranelinSDKErrorCodeReportRoleInfoError = 10047;
    public static final int BranelinSDKErrorCodeVivoGameExitCancel = 10048;
    public static final int BranelinSDKErrorCodeSDKNotLoggedIn = 10049;
    public static final int BranelinSDKErrorCodeNotAllowedLogin = 10050;
    public static final int BranelinSDKErrorCodeNotAllowedPayment = 10051;
    public static final int BranelinSDKErrorCodeWebPayLoadError = 10052;
    public static final int BranelinSDKErrorCodeWeChatLoginInitError = 10053;
    public static final int BranelinSDKErrorCodeWeChatLoginClientNotInstall = 10054;
    public static final int BranelinSDKErrorCodeWechatLoginClientLaunchError = 10055;
    public static final int BranelinSDKErrorCodeGetWeChatOpenidParamsError = 10056;
    public static final int BranelinSDKErrorCodeWeChatAuthError = 10057;
    public static final int BranelinSDKErrorCodeMobileAuthCodeParamsError = 10059;
    public static final int BranelinSDKErrorCodeChangePasswordParamsError = 10060;
    public static final int BranelinSDKErrorCodeUploadInviteCodeParamsError = 10061;
    public static final int BranelinSDKErrorCodeVerifyIdCardParamsError = 10062;
    public static final int BranelinSDKErrorCodeParseIdCardInfoError = 10063;
    public static final int BranelinSDKErrorCodeHeartBeatParamsError = 10064;
    public static final int BranelinSDKErrorCodeRealnameAuthenticationParamsError = 10065;
    public static final int BranelinSDKErrorCodeParseRealnameInfoError = 10066;
    public static final int BranelinSDKErrorCodeParseRealnameAuthenticationInfoError = 10067;
    public static final int BranelinSDKErrorCodeIPv4ConfigError = 10068;
    public static final int BranelinSDKErrorCodePaymentMethodBack = 10069;
    public static final int BranelinSDKErrorCodePushInitError = 10070;
    public static final int BranelinSDKErrorCodePushBindAccountsError = 10071;
    /**
     * The values 10072 to 10076 are the highest five-digit codes, spread over paid amount, Hms,
     * the Hms receipt above and payment support.
     */
    public static final int BranelinSDKErrorCodeFetchPaidAmount = 10072;
    public static final int BranelinSDKErrorCodeHmsNotSupported = 10073;
    public static final int BranelinSDKErrorCodeHmsPayConsumeFail = 10074;
    public static final int BranelinSDKErrorCodePaymentNotSupported = 10076;
    /**
     * Though declared last, these two take 10031 and 10032, between the payment-params codes and
     * the receipt codes above.
     */
    public static final int BranelinSDKErrorCodeGetPurchasedItemsParamsError = 10031;
    public static final int BranelinSDKErrorCodeConsumePurchasedParamsError = 10032;


    /**
     * Platform login failures use round six-digit values: 102000 for Facebook, 103000 for Twitter
     * and 104000 for Google Play.
     */
    public static final int BranelinSDKErrorCodeTwitterLoginError = 103000;

    public static final int BranelinSDKErrorCodeFacebookLoginError = 102000;

    /**
     * The MobileATAuth codes run from 101001 to 101018, out of declaration order (101012 is
     * declared second), plus one at 100000.
     */
    public static final int BranelinSDKErrorCodeMobileATAuthKeyNotConfig = 101001;
    public static final int BranelinSDKErrorCodeMobileATAuthAppIDAppkeyError = 101012;
    public static final int BranelinSDKErrorCodeMobileATAuthGetAuthenticationPageFailed = 101002;
    public static final int BranelinSDKErrorCodeMobileATAuthGetCarrierConfigFailed = 101003;
    public static final int BranelinSDKErrorCodeMobileATAuthCannotFindSimCard = 101004;
    public static final int BranelinSDKErrorCodeMobileATAuthGPRSClose = 101005;
    public static final int BranelinSDKErrorCodeMobileATAuthNotKnowWhichCarrier = 101006;
    public static final int BranelinSDKErrorCodeMobileATAuthGetTokenFailed = 101007;
    public static final int BranelinSDKErrorCodeMobileATAuthPreGetNumberFailed = 101008;
    public static final int BranelinSDKErrorCodeMobileATAuthCarrierUpdating = 101009;
    public static final int BranelinSDKErrorCodeMobileATAuthMaxCount = 101010;
    public static final int BranelinSDKErrorCodeMobileATAuthTimeout = 101011;
    public static final int BranelinSDKErrorCodeMobileATAuthCarrierChange = 101013;
    public static final int BranelinSDKErrorCodeMobileATAuthEnvironmentError = 101014;
    public static final int BranelinSDKErrorCodeMobileATAuthNotAllowPreGetNumber = 101015;
    /**
     * Shares 100000 with BranelinSDKErrorCodeUnknown, so the two can't be told apart by value or
     * used as separate cases in one switch.
     */
    public static final int BranelinSDKErrorCodeMobileATAuthUnknow = 100000;
    /**
     * These three take 101016 to 101018, so the next value left in this group is 101019.
     */
    public static final int BranelinSDKErrorCodeMobileATAuthClickCancel = 101016;
    public static final int BranelinSDKErrorCodeMobileATAuthClickLoginBtnWhenNotAllowPrivacy = 101017;
    public static final int BranelinSDKErrorCodeMobileATAuthClickSwitchBtn = 101018;


    /**
     * The share codes run from 105001 to 105005; no constant here has 105000.
     */
    public static final int BranelinSDKErrorCodeAppShareNotInstall = 105001;
    public static final int BranelinSDKErrorCodeAppShareDataError = 105002;
    public static final int BranelinSDKErrorCodeAppShareHitFailAtTimes = 105003;
    public static final int BranelinSDKErrorCodeAppShareFail = 105004;
    public static final int BranelinSDKErrorCodeAppShareInviteParamsError = 105005;

    /**
     * This is the only code in its six-digit group.
     */
    public static final int BranelinSDKErrorCodeMobileClientLoginFail = 106000;

}
