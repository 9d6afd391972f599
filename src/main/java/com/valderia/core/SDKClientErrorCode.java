/*
 * Enumerates client SDK error codes, each carrying a fixed integer returned by getValue. General
 * failures use codes from 100000 upward in steps of one, while sign-in provider errors and the
 * mobileCore interface use whole thousands such as 102000, 103000, 104000 and 106000.
 */
package com.valderia.core;

/**
 * 内嵌客户端SDK异常 错误码
 */

public enum SDKClientErrorCode {

	// 未知错误 a0 0000
	BranelinSDKErrorCodeUnknown(100000),
	//用户取消登录
	BranelinSDKErrorCodeUserCanceled(100001),
	//FaceBook登录错误
	BranelinSDKErrorCodeFacebookLoginError(102000),
	//参数错误
	BranelinSDKErrorCodeParamError(100002),
	//mobileCore 接口返回数据错误
	BranelinSDKErrorCodeMobileClientLoginFail(106000),
	// 账户类型错误
	BranelinSDKErrorCodeAccountTypeError(100003),
	// GooglePlay登录错误
	BranelinSDKErrorCodeGooglePlayLoginError(104000),
	// 账号未登录
	BranelinSDKErrorCodeUserNotLoggedIn(100004),
	//session token校验失败
	BranelinSDKErrorCodeSessionTokenError(100005),
	//账号关联错误
	BranelinSDKErrorCodeLinkError(100006),
	//系统接口错误
	BranelinSDKErrorCodeLoginError(100007),
	//请求服务器返回失败
	BranelinSDKErrorCodeServerResponseError(100008),
	//服务器请求错误
	BranelinSDKErrorCodeServerRequestError(100009),
	//网络错误
	BranelinSDKErrorCodeNetWorkError(100010),
	//服务器返回数据错误
	BranelinSDKErrorCodeServerResponseDataError(100011),
	//数据解析失败
	BranelinSDKErrorCodeDataParseError(100012),
	//Twitter登录错误
	BranelinSDKErrorCodeTwitterLoginError(103000),
	//图片下载失败
	BranelinSDKErrorCodeDownloadImageError(100020);

	/**
	 * Constants are not declared in value order, so ordinal() does not follow the code; compare
	 * codes through getValue.
	 */
	private final int value;
	SDKClientErrorCode(int value) {
		this.value = value;
	}
	public int getValue() {
		return value;
	}
}
