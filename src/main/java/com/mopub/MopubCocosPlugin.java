/*
 * Turns calls from the game's script layer into calls on the SDK's login, invite, age-check,
 * real-name, ad, payment, analytics, push, support and terms singletons, and turns the answers
 * back into strings. Each asynchronous method builds a request, passes an anonymous callback, and
 * inside that callback serializes the result with a private ...ToJson helper before handing it to
 * callBackToCocos. The listener is looked up again each time a callback runs, and when it is null
 * the result is dropped without any log. Synchronous getters return a String or boolean straight
 * to the caller. Most helpers return an empty string when they catch an exception, so a failed
 * serialization reaches the script as an empty payload under the normal success event name.
 */
package com.mopub;

import android.app.Activity;

import com.IPublic;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.device.FingerInfo;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.text.JsonUtil;
import com.branelin.BraneLinSDK;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKLinkedAccount;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LinkWithEmailRequest;
import com.branelin.authcore.info.LinkWithMobileRequest;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithEmailRequest;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.authcore.info.LoginWithVisitorRequest;
import com.branelin.authcore.info.LoginWithWeChatRequest;
import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.invite.BranelinSDKCreateInviteCodeCallback;
import com.branelin.authcore.invite.BranelinSDKFetchInviteeListCallback;
import com.branelin.authcore.invite.BranelinSDKInviteCodeManager;
import com.branelin.authcore.invite.BranelinSDKUploadInviteCodeCallback;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.addiction.BranelinSDKAddictionPreventionManager;
import com.branelin.sdk.addiction.BranelinSDKFetchIdCardInfoCallback;
import com.branelin.sdk.addiction.BranelinSDKIdCardInfo;
import com.branelin.sdk.addiction.BranelinSDKVerifyIdCardCallback;
import com.branelin.sdk.customer.BranelinSDKCustomerManager;
import com.branelin.sdk.customer.BranelinSDKCustomerUnreadMessageCallback;
import com.branelin.sdk.gameterm.TermManager;
import com.branelin.sdk.purchase.RestoreSubscriptionListener;
import com.branelin.sdk.purchase.BranelinSDKPaymentCallback;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.purchase.BranelinSDKPurchasedItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItemUpdatedCallback;
import com.branelin.sdk.purchase.BranelinSDKUnconsumedItemUpdatedCallback;
import com.branelin.sdk.push.BranelinSDKLocalMsg;
import com.branelin.sdk.push.BranelinSDKPushManager;
import com.branelin.sdk.realname.BranelinSDKFetchPaidAmountCallback;
import com.branelin.sdk.realname.BranelinSDKRealNameInfo;
import com.branelin.sdk.realname.BranelinSDKRealNameInfoCallback;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;
import com.branelin.sdk.realname.BranelinSDKRealnameHeartBeat;
import com.branelin.sdk.realname.BranelinSDKRealnamePaidAmountInfo;
import com.branelin.sdk.redeem.RedeemManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static bridge between the Cocos script side and the SDK. All state is static, and mActivity must
 * be assigned by the host before any method that passes or dereferences it. Asynchronous results
 * come back as (eventName, payload) string pairs through BraneLinSDK's Cocos listener. The payload
 * is the literal "success", a raw SDK string, or JSON built by the helpers below. Event names are
 * matched exactly on the script side, so renaming one breaks its handler.
 */
public class MopubCocosPlugin implements IPublic {

	/**
	 * Public and mutable with no synchronization. Most methods pass it to an SDK manager
	 * unchanged, and getPn calls a method on it directly, so it must refer to a live Activity
	 * before those calls run.
	 */
	public static Activity mActivity = null;
	private static boolean isDebug = false;

	public static void showDebugLog(boolean showLog) {
		isDebug = showLog;
	}

	public static Activity getActivity(){
		return mActivity;
	}

	/**
	 * Starts SDK initialization and reports the outcome once, as sdkInitSuccess with the literal
	 * "success" or as sdkInitFailed with the error JSON. Nothing is returned to the caller, so the
	 * script learns the result only through the event.
	 */
	public static void init(String gameContentVersion){
		LogUtil.i("CocosPlugin-init-gameContentVersion:" + gameContentVersion + " " + Thread.currentThread().getName());

		// Only null and the zero-length string are replaced. For example null becomes "0" and ""
		// becomes "0", but " " has length 1 and is passed to BranelinSDKConfiguration unchanged.
		if(gameContentVersion == null || gameContentVersion.length() == 0){
			gameContentVersion = "0";
		}

		// The update callback is registered before SDKInit is called, so it is already installed
		// when initialization starts.
		setAppUpdateSuccessCallback();

		BranelinSDKCore.getInstance().SDKInit(mActivity, new BranelinSDKConfiguration(gameContentVersion), new BranelinSDKCallback<BranelinSDKInitResult>() {
			@Override
			public void success(BranelinSDKInitResult result) {
				LogUtil.i("MopubCocosPlugin-init-success");
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkInitSuccess", "success");
				}
			}

			@Override
			public void failure(BranelinSDKError e) {
				LogUtil.i("MopubCocosPlugin-init-failure");
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkInitFailed", MopubCocosPlugin.BranelinSDKErrorToJson(e));
				}
			}
		});
	}

	/**
	 * The registered callback only writes a log line when an update succeeds; no event is
	 * forwarded to the script side. The method is public, so it can also be called outside init.
	 */
	public static void setAppUpdateSuccessCallback() {
		LogUtil.i("Plugin-setAppUpdateSuccessCallback");
		BranelinSDKCore.getInstance().setAppUpdateSuccessCallback(new BranelinSDKCore.AppUpdateSuccessCallback() {
			@Override
			public void updateSuccess() {
				LogUtil.i("Plugin-updateSuccess");
			}
		});
	}

	/**
	 * Runs the SDK's combined automatic login and link with account type Unknow. On success the
	 * access token is serialized by AccessTokenToJsonStr and sent as sdkLoginSuccess; if that
	 * serialization throws, the script receives sdkLoginSuccess with an empty string.
	 */
	public static void login(){
		LogUtil.i("Plugin-login");

		BranelinSDKLoginManager.getInstance().autoLoginAndLink(mActivity, BranelinSDKAccountType.Unknow, new BranelinSDKCallback<BranelinSDKLoginResult>() {
			@Override
			public void success(BranelinSDKLoginResult result) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLoginSuccess", MopubCocosPlugin.AccessTokenToJsonStr(result.getAccessToken()));
				}
			}

			@Override
			public void failure(BranelinSDKError e) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLoginFailed", MopubCocosPlugin.BranelinSDKErrorToJson(e));
				}
			}
		});

	}

	public static void logout(){
		LogUtil.i("Plugin-logout");
		// The SDK's success string is discarded; the script receives the literal "success" under
		// logoutSuccess.
		BranelinSDKLoginManager.getInstance().logout(mActivity, new BranelinSDKCallback<String>() {
			@Override
			public void success(String s) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("logoutSuccess", "success");
				}
			}

			@Override
			public void failure(BranelinSDKError e) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("logoutFailed", MopubCocosPlugin.BranelinSDKErrorToJson(e));
				}
			}
		});
	}

	/**
	 * Same as loginWithDevice(null), so the request carries no active code.
	 */
	public static void loginWithDevice() {
		loginWithDevice(null);
	}

	public static void loginWithDevice(String activeCode){
		LogUtil.i("Plugin-loginWithDevice---activeCode:" + activeCode);
		// Every device login sets createAccount to true, so callers cannot turn that flag off
		// through this bridge.
		LoginWithDeviceRequest request = new LoginWithDeviceRequest();
		request.setCreateAccount(true);
		request.setActiveCode(activeCode);

		BranelinSDKLoginManager.getInstance().loginWithDevice(mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
			@Override
			public void success(BranelinSDKLoginResult result) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLoginDeviceSuccess", MopubCocosPlugin.AccessTokenToJsonStr(result.getAccessToken()));
				}
			}
			@Override
			public void failure(BranelinSDKError e) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLoginDeviceFailed", MopubCocosPlugin.BranelinSDKErrorToJson(e));
				}
			}
		});

	}

	/**
	 * Delegates with a null active code, like the other no-argument login overloads.
	 */
	public static void loginWithWeChat() {
		loginWithWeChat(null);
	}

	public static void loginWithWeChat(String activeCode) {
		LogUtil.i("Plugin-loginWithWeChat---activeCode:" + activeCode);
		// As with the device and visitor paths, createAccount is always true here.
		LoginWithWeChatRequest request = new LoginWithWeChatRequest();
		request.setCreateAccount(true);
		request.setActiveCode(activeCode);

		BranelinSDKLoginManager.getInstance().loginWithWeChat(mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
			@Override
			public void success(BranelinSDKLoginResult result) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLoginWeChatSuccess", MopubCocosPlugin.AccessTokenToJsonStr(result.getAccessToken()));
				}
			}
			@Override
			public void failure(BranelinSDKError e) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLoginWeChatFailed", MopubCocosPlugin.BranelinSDKErrorToJson(e));
				}
			}
		});
	}

	/**
	 * Only triggers sending of a code; the SDK's result string is not forwarded, and success is
	 * reported as the literal "success". The mobile number goes to the SDK unchecked.
	 */
	public static void fetchMobileAuthCode(String mobile) {
		LogUtil.i("Plugin-fetchMobileAuthCode");
		BranelinSDKLoginManager.getInstance().fetchMobileAuthCode(mActivity, mobile, new BranelinSDKCallback<String>() {
			@Override
			public void success(String result) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchMobileAuthCodeSuccess", "success");
				}
			}
			@Override
			public void failure(BranelinSDKError e) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchMobileAuthCodeFailed", MopubCocosPlugin.BranelinSDKErrorToJson(e));
				}
			}
		});
	}

	/**
	 * Overloads fan into the four-argument form. For example loginWithMobile(m, c) calls (m, c,
	 * false), which calls (m, c, null, false): no active code and needCreate false.
	 */
	public static void loginWithMobile(String mobile, String code) {
		loginWithMobile(mobile, code, false);
	};

	/**
	 * Keeps the active code but fixes needCreate to false.
	 */
	public static void loginWithMobile(String mobile, String code, String activeCode) {
		loginWithMobile(mobile, code, activeCode,false);
	}

	/**
	 * Keeps needCreate but passes a null active code.
	 */
	public static void loginWithMobile(String mobile, String code, boolean needCreate) {
		loginWithMobile(mobile, code, null,needCreate);
	}

	public static void loginWithMobile(String mobile, String code, String activeCode, boolean needCreate) {
		LogUtil.i("Plugin-loginWithMobile---activeCode:" + activeCode);
		// The third constructor argument is fixed to true for every mobile login; only needCreate
		// varies with the caller.
		LoginWithMobileRequest request = new LoginWithMobileRequest(mobile, code, true, needCreate);
		request.setActiveCode(activeCode);

		BranelinSDKLoginManager.getInstance().loginWithMobile(mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
			@Override
			public void success(BranelinSDKLoginResult result) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLoginMobileSuccess", MopubCocosPlugin.AccessTokenToJsonStr(result.getAccessToken()));
				}
			}
			@Override
			public void failure(BranelinSDKError e) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLoginMobileFailed", MopubCocosPlugin.BranelinSDKErrorToJson(e));
				}
			}
		});
	}

	/**
	 * Unlike fetchMobileAuthCode, this manager call takes no Activity, so it does not depend on
	 * mActivity. Success is reported as the literal "success".
	 */
	public static void fetchEmailAuthCode(String email) {
		LogUtil.i("Plugin-fetchEmailAuthCode");
		BranelinSDKLoginManager.getInstance().fetchEmailAuthCode(email, new BranelinSDKCallback<String>() {
			@Override
			public void success(String result) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchEmailAuthCodeSuccess", "success");
				}
			}
			@Override
			public void failure(BranelinSDKError e) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchEmailAuthCodeFailed", MopubCocosPlugin.BranelinSDKErrorToJson(e));
				}
			}
		});
	}

	/**
	 * Delegates with a null active code.
	 */
	public static void loginWithEmail(String email, String password, String code) {
		loginWithEmail(email, password, code, null);
	}

	public static void loginWithEmail(String email, String password, String code, String activeCode) {
		LogUtil.i("Plugin-loginWithEmail---activeCode:" + activeCode);
		// The constructor takes only email and password; the verification code and active code are
		// set afterwards, and either may be null.
		LoginWithEmailRequest request = new LoginWithEmailRequest(email, password);
		request.setCode(code);
		request.setActiveCode(activeCode);

		BranelinSDKLoginManager.getInstance().loginWithEmail(mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
			@Override
			public void success(BranelinSDKLoginResult result) {
				// Event names on this path have no "sdk" prefix, unlike the device, WeChat, mobile
				// and visitor logins.
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("loginWithEmailSuccess", MopubCocosPlugin.AccessTokenToJsonStr(result.getAccessToken()));
				}
			}
			@Override
			public void failure(BranelinSDKError e) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("loginWithEmailFailed", MopubCocosPlugin.BranelinSDKErrorToJson(e));
				}
			}
		});
	}

	/**
	 * The bridge's own parameter order is (email, code, password), so script callers pass the code
	 * second even though the manager expects it third.
	 */
	public static void resetPasswordWithEmail(String email, String code, String password) {
		LogUtil.i("Plugin-resetPasswordWithEmail");
		// The manager takes (email, password, code).
		BranelinSDKLoginManager.getInstance().resetPasswordWithEmail(mActivity, email, password, code, new BranelinSDKCallback<String>() {
			@Override
			public void success(String result) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("resetPasswordWithEmailSuccess", "success");
				}
			}
			@Override
			public void failure(BranelinSDKError e) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("resetPasswordWithEmailFailed", MopubCocosPlugin.BranelinSDKErrorToJson(e));
				}
			}
		});
	}

	/**
	 * Delegates with a null active code.
	 */
	public static void loginWithVisitor() {
		loginWithVisitor(null);
	}

	public static void loginWithVisitor(String activeCode) {
		LogUtil.i("Plugin-loginWithVisitor---activeCode:" + activeCode);
		// createAccount is always true, matching the device and WeChat paths.
		LoginWithVisitorRequest request = new LoginWithVisitorRequest();
		request.setCreateAccount(true);
		request.setActiveCode(activeCode);

		BranelinSDKLoginManager.getInstance().loginWithVisitor(mActivity, request, new BranelinSDKCallback<BranelinSDKLoginResult>() {
			@Override
			public void success(BranelinSDKLoginResult result) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLoginVisitorSuccess", MopubCocosPlugin.AccessTokenToJsonStr(result.getAccessToken()));
				}
			}
			@Override
			public void failure(BranelinSDKError e) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLoginVisitorFailed", MopubCocosPlugin.BranelinSDKErrorToJson(e));
				}
			}
		});
	}

	/**
	 * Synchronous: the token JSON is returned directly instead of through an event. If
	 * currentAccessToken() yields null, token.getUid() inside AccessTokenToJsonStr throws
	 * NullPointerException, which that helper catches, so the caller gets an empty string.
	 */
	public static String currentAccessToken(){
		LogUtil.i("Plugin-currentAccessToken");
		BranelinSDKAccessToken token = BranelinSDKAccessToken.currentAccessToken();
		return MopubCocosPlugin.AccessTokenToJsonStr(token);
	}

	/**
	 * Uses the Google-Play-priority automatic login and link, yet reports under the
	 * sdkLinkGameCenter event names, so script handlers must listen for those names. Success
	 * carries the full token JSON, not the literal "success" that the other link methods send.
	 */
	public static void linkGoogle(){
		LogUtil.i("linkGoogle");
		// The try only catches exceptions thrown while the manager call is being started. Anything
		// raised later inside the callbacks is outside this block, and a caught exception sends no
		// event, so the script gets no failure notice in that case.
		try{
			BranelinSDKLoginManager.getInstance().autoLoginAndLinkWithGooglePlayPriority(mActivity,
					new BranelinSDKCallback<BranelinSDKLoginResult>() {
						@Override
						public void success(BranelinSDKLoginResult result) {
							if(BraneLinSDK.getCocosPluginListener() != null){
								BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLinkGameCenterSuccess", MopubCocosPlugin.AccessTokenToJsonStr(result.getAccessToken()));
							}
						}

						@Override
						public void failure(BranelinSDKError e) {
							if(BraneLinSDK.getCocosPluginListener() != null){
								BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLinkGameCenterFailed", MopubCocosPlugin.BranelinSDKErrorToJson(e));
							}
						}
					}
			);
		}catch (Exception e){
			LogUtil.i("linkGoogle-e1");
			e.printStackTrace();
		}

	}

	public static void linkFacebook(){
		LogUtil.i("linkFacebook");
		// Success sends the literal "success"; the LinkResult content is not forwarded.
		BranelinSDKLoginManager.getInstance().linkFacebook(mActivity, new BranelinSDKCallback<LinkResult>(){
			@Override
			public void success(LinkResult linkResult) {
				if(BraneLinSDK.getCocosPluginListener() != null){
					BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLinkFacebookSuccess", "success");
				}
			}

			@Override
			public void failure(BranelinSDKError branelinSDKError) {
				if(BraneLinSDK.getCocosPluginListener() != null){
					BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLinkFacebookFailed", MopubCocosPlugin.BranelinSDKErrorToJson(branelinSDKError));
				}
			}
		});

	}

	/**
	 * Runs in two steps: link first, then a WeChat login with a null request. sdkLinkWeChatSuccess
	 * is sent only after both steps succeed.
	 */
	public static void linkWeChat(){
		LogUtil.i("linkWeChat");
		BranelinSDKLoginManager.getInstance().linkWeChat(mActivity, new BranelinSDKCallback<LinkResult>(){
			@Override
			public void success(LinkResult linkResult) {
				// This nested login's token is not forwarded. The script receives only "success",
				// unlike the plain loginWithWeChat path.
				BranelinSDKLoginManager.getInstance().loginWithWeChat(mActivity, null, new BranelinSDKCallback<BranelinSDKLoginResult>() {
					@Override
					public void success(BranelinSDKLoginResult result) {
						if(BraneLinSDK.getCocosPluginListener() != null) {
							BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLinkWeChatSuccess", "success");
						}
					}
					@Override
					public void failure(BranelinSDKError e) {
						if(BraneLinSDK.getCocosPluginListener() != null) {
							BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLinkWeChatFailed", MopubCocosPlugin.BranelinSDKErrorToJson(e));
						}
					}
				});
			}

			@Override
			public void failure(BranelinSDKError branelinSDKError) {
				if(BraneLinSDK.getCocosPluginListener() != null){
					BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLinkWeChatFailed", MopubCocosPlugin.BranelinSDKErrorToJson(branelinSDKError));
				}
			}
		});

	}

	public static void linkEmail(String email, String password, String code) {
		LogUtil.i("linkEmail");

		// The last three constructor arguments are fixed to false, null and null for every email
		// link; only email, password and code come from the caller.
		LinkWithEmailRequest request = new LinkWithEmailRequest(email, password,
				code, false, null, null);
		BranelinSDKLoginManager.getInstance().linkEmail(mActivity, request,
				new BranelinSDKCallback<LinkResult>() {
					@Override
					public void success(LinkResult result) {
						if (BraneLinSDK.getCocosPluginListener() != null) {
							BraneLinSDK.getCocosPluginListener().callBackToCocos("linkWithEmailSuccess", "success");
						}
					}

					@Override
					public void failure(BranelinSDKError error) {
						if (BraneLinSDK.getCocosPluginListener() != null) {
							BraneLinSDK.getCocosPluginListener().callBackToCocos("linkWithEmailFailed", BranelinSDKErrorToJson(error));
						}
					}
				});
	}

	/**
	 * The second argument is forwarded into the code position of the five-argument overload, with
	 * isLinkAccount and needLogin both false and a null active code.
	 */
	public static void linkMobile(String mobile, String password) {
		linkMobile(false, mobile, password, false , null);
	}

	/**
	 * All five values go straight into LinkWithMobileRequest. The LinkResult is not forwarded on
	 * success, so the script sees only "success".
	 */
	public static void linkMobile(boolean isLinkAccount, String mobile, String code,
							  boolean needLogin, String activeCode) {
		LogUtil.i("linkMobile");

		LinkWithMobileRequest request = new LinkWithMobileRequest(isLinkAccount, mobile,
				code, needLogin, activeCode);
		BranelinSDKLoginManager.getInstance().linkMobile(mActivity, request, new BranelinSDKCallback<LinkResult>() {
			@Override
			public void success(LinkResult linkResult) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLinkMobileSuccess", "success");
				}
			}

			@Override
			public void failure(BranelinSDKError branelinSDKError) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("sdkLinkMobileFailed", MopubCocosPlugin.BranelinSDKErrorToJson(branelinSDKError));
				}
			}
		});
	}

	/**
	 * Hands the session token to the SDK for checking. Success carries only the literal "success",
	 * so the SDK's result string never reaches the script.
	 */
	public static void verifySessionToken(String token) {

		LogUtil.i("Plugin-verifySessionToken");

		BranelinSDKLoginManager.getInstance().verifySessionToken(mActivity, token, new BranelinSDKCallback<String>() {

			@Override
			public void success(String result) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("verifySessionTokenSuccess", "success");
				}
			}

			@Override
			public void failure(BranelinSDKError branelinSDKError) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("verifySessionTokenFailed", MopubCocosPlugin.BranelinSDKErrorToJson(branelinSDKError));
				}
			}
		});
	}

	public static void createInviteCode(){

		LogUtil.i("Plugin-createInviteCode");
		// Unlike the login paths, success sends the raw invite code string as the payload, not
		// JSON.
		BranelinSDKInviteCodeManager.getInstance().createInviteCode(new BranelinSDKCreateInviteCodeCallback() {
			@Override
			public void onSuccess(String inviteCode) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("createInviteCodeSuccess", inviteCode);
				}
			}

			@Override
			public void onFail(BranelinSDKError e) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("createInviteCodeFailed", MopubCocosPlugin.BranelinSDKErrorToJson(e));
				}
			}
		});
	}

	public static void fetchInviteeList() {
		LogUtil.i("Plugin-fetchInviteeList");
		// The invitee list is converted to a JSON array before sending; failure uses the shared
		// error JSON.
		BranelinSDKInviteCodeManager.getInstance().fetchInviteeList(new BranelinSDKFetchInviteeListCallback() {
			@Override
			public void onSuccess(List<String> inviteeList) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchInviteeListSuccess", MopubCocosPlugin.inviteeListToJson(inviteeList));
				}
			}

			@Override
			public void onFail(BranelinSDKError e) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchInviteeListFailed", MopubCocosPlugin.BranelinSDKErrorToJson(e));
				}
			}
		});
	}

	/**
	 * Produces a flat JSON array of strings in list order. For example ["a","b"] gives the string
	 * ["a","b"], and an empty list gives "[]". There is no try here, so a null list throws out of
	 * the callback instead of becoming an empty string.
	 */
	private static String inviteeListToJson(List<String> inviteeList) {
		JSONArray array = new JSONArray();
		for (String inviteeID: inviteeList) {
			array.put(inviteeID);
		}
		return array.toString();
	}

	/**
	 * Sends the key to the SDK; the success value comes back as the raw string the SDK returns,
	 * not wrapped in JSON.
	 */
	public static void uploadInviteCode(String key) {
		LogUtil.i("Plugin-uploadInviteCode");
		BranelinSDKInviteCodeManager.getInstance().uploadInviteCode(key, new BranelinSDKUploadInviteCodeCallback() {
			@Override
			public void onSuccess(String value) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("uploadInviteCodeSuccess", value);
				}
			}

			@Override
			public void onFail(BranelinSDKError e) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("uploadInviteCodeFailed", MopubCocosPlugin.BranelinSDKErrorToJson(e));
				}
			}
		});
	}

	/**
	 * Builds
	 * {"accessToken":{"accountID":…,"sessionToken":…,"linkedAccount":{"accounts":[…]},"lastLoginTimestamp":…}}.
	 * Linked accounts are reduced to numeric type codes only; no per-account identifiers are
	 * included. Every login success event and currentAccessToken use this shape, so changing a key
	 * changes what every script handler reads.
	 */
	public static String AccessTokenToJsonStr(BranelinSDKAccessToken token){
		try {
			JSONObject token_obj = new JSONObject();
			token_obj.put("accountID", token.getUid());
			token_obj.put("sessionToken", token.getSessionToken());

			BranelinSDKLinkedAccount account = token.getLinkedAccount();
			if(account != null) {
				// All eight account types are queried on every call, and each non-null account
				// adds exactly one {"accountType":n} entry.
				BranelinSDKThirdPartyAccount deviceAccount = account.getAccountWithType(BranelinSDKAccountType.Device);
				BranelinSDKThirdPartyAccount googleAccount = account.getAccountWithType(BranelinSDKAccountType.Google);
				BranelinSDKThirdPartyAccount unknowAccount = account.getAccountWithType(BranelinSDKAccountType.Unknow);
				BranelinSDKThirdPartyAccount facebookAccount = account.getAccountWithType(BranelinSDKAccountType.Facebook);
				BranelinSDKThirdPartyAccount wechatAccount = account.getAccountWithType(BranelinSDKAccountType.WeChat);
				BranelinSDKThirdPartyAccount phoneAccount = account.getAccountWithType(BranelinSDKAccountType.Mobile);
				BranelinSDKThirdPartyAccount emailAccount = account.getAccountWithType(BranelinSDKAccountType.Email);
				BranelinSDKThirdPartyAccount visitorAccount = account.getAccountWithType(BranelinSDKAccountType.Visitor);
				JSONArray accountArray = new JSONArray();
				// Entries are appended in a fixed order, Device 1, Google 3, Unknow 0, Facebook 4,
				// WeChat 5, Mobile 6, Email 7, Visitor 8, regardless of link order. For example a
				// token with Email and Device linked yields [{"accountType":1},{"accountType":7}].
				if (deviceAccount != null) {
					JSONObject device_obj = new JSONObject();
					device_obj.put("accountType", 1);
					accountArray.put(device_obj);
				}
				if (googleAccount != null) {
					JSONObject google_obj = new JSONObject();
					google_obj.put("accountType", 3);
					accountArray.put(google_obj);
				}
				if (unknowAccount != null) {
					JSONObject unknow_obj = new JSONObject();
					unknow_obj.put("accountType", 0);
					accountArray.put(unknow_obj);
				}
				if (facebookAccount != null) {
					JSONObject facebook_obj = new JSONObject();
					facebook_obj.put("accountType", 4);
					accountArray.put(facebook_obj);
				}
				if (wechatAccount != null) {
					JSONObject wechat_obj = new JSONObject();
					wechat_obj.put("accountType", 5);
					accountArray.put(wechat_obj);
				}
				if (phoneAccount != null) {
					JSONObject mobile_obj = new JSONObject();
					mobile_obj.put("accountType", 6);
					accountArray.put(mobile_obj);
				}
				if (emailAccount != null) {
					JSONObject email_obj = new JSONObject();
					email_obj.put("accountType", 7);
					accountArray.put(email_obj);
				}
				if (visitorAccount != null) {
					JSONObject visitor_obj = new JSONObject();
					visitor_obj.put("accountType", 8);
					accountArray.put(visitor_obj);
				}

				// The linkedAccount key is left out entirely when the token has no linked-account
				// object or none of the eight types is present, so the script must treat a missing
				// key as no links.
				if (accountArray.length() != 0) {
					JSONObject accounts_obj_data = new JSONObject();
					accounts_obj_data.put("accounts", accountArray);
					token_obj.put("linkedAccount", accounts_obj_data);
				}
			}
			// lastLoginTimestamp is written after the optional linkedAccount block, and it is
			// written even when there are no linked accounts.
			token_obj.put("lastLoginTimestamp", token.getLastLoginTimestamp());

			JSONObject token_Data = new JSONObject();
			token_Data.put("accessToken", token_obj);

			// Logs only a fixed label; the token contents are not written to the log here.
			LogUtil.e("currentToken");
			return token_Data.toString();

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static void openPrevention() {
		LogUtil.i("Plugin-openPrevention");
		// Fire-and-forget: the SDK call returns nothing to the script and sends no event.
		BranelinSDKAddictionPreventionManager.getInstance().openPrevention();
	}

	/**
	 * Returns the SDK's long as a decimal string, for example 3600000 becomes "3600000". No unit
	 * conversion is applied.
	 */
	public static String getTotalOnlineTime() {
		LogUtil.i("Plugin-getTotalOnlineTime");
		long time = BranelinSDKAddictionPreventionManager.getInstance().getTotalOnlineTime();
		return String.valueOf(time);
	}

	public static void fetchIdCardInfo() {
		LogUtil.i("Plugin-fetchIdCardInfo");
		// Success passes the SDK object through idCardInfoToJsonStr, which exposes only the
		// birthday.
		BranelinSDKAddictionPreventionManager.getInstance().fetchIdCardInfo(new BranelinSDKFetchIdCardInfoCallback() {
			@Override
			public void onSuccess(BranelinSDKIdCardInfo idCardInfo) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchIdCardInfoSuccess", MopubCocosPlugin.idCardInfoToJsonStr(idCardInfo));
				}
			}

			@Override
			public void onFail(BranelinSDKError e) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchIdCardInfoFailed", MopubCocosPlugin.BranelinSDKErrorToJson(e));
				}
			}
		});
	}

	/**
	 * Emits {"birthday":…} and nothing else from the card info. A failure, including a null info
	 * object, returns an empty string.
	 */
	private static String idCardInfoToJsonStr(BranelinSDKIdCardInfo idCardInfo) {
		try {
			JSONObject data = new JSONObject();
			data.put("birthday", idCardInfo.getBirthday());
			return data.toString();
		}catch (Exception e) {
			return "";
		}
	}

	/**
	 * Name and number are passed unchanged. Success carries no data, only the literal "success".
	 */
	public static void verifyIdCard(String idCardName, String idCardNumber) {
		LogUtil.i("Plugin-verifyIdCard");
		BranelinSDKAddictionPreventionManager.getInstance().verifyIdCard(idCardName, idCardNumber, new BranelinSDKVerifyIdCardCallback() {
			@Override
			public void onSuccess() {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("verifyIdCardSuccess", "success");
				}
			}

			@Override
			public void onFail(BranelinSDKError e) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("verifyIdCardFailed", MopubCocosPlugin.BranelinSDKErrorToJson(e));
				}
			}
		});
	}
	/**
	 * Uses the addiction-prevention manager with a user ID. The result shares
	 * fetchPaidAmountToJson with fetchPaidAmountMonthly, which uses the real-name manager with a
	 * time interval and different event names.
	 */
	public static void fetchPaidAmount(String userID) {
		LogUtil.i("Plugin-fetchPaidAmount");
		BranelinSDKAddictionPreventionManager.getInstance().fetchPaidAmount(userID, new BranelinSDKFetchPaidAmountCallback() {
			@Override
			public void onSuccess(BranelinSDKRealnamePaidAmountInfo paidAmountInfo) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchPaidAmountSuccess", MopubCocosPlugin.fetchPaidAmountToJson(paidAmountInfo));
				}
			}

			@Override
			public void onFail(BranelinSDKError e) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchPaidAmountFailed", MopubCocosPlugin.BranelinSDKErrorToJson(e));
				}
			}
		});
	}

	public static void openRealnamePrevention() {
		LogUtil.i("Plugin-openPrevention");
		// Targets the real-name manager, a separate object from the addiction manager used by
		// openPrevention.
		BranelinSDKRealNameManager.getInstance().openPrevention();
	}

	public static String getPreventionTotalOnlineTime() {
		LogUtil.i("Plugin-getTotalOnlineTime");
		// Reads online time from the real-name manager, not the addiction manager used by
		// getTotalOnlineTime, and returns it as a decimal string.
		long time = BranelinSDKRealNameManager.getInstance().getTotalOnlineTime();
		return String.valueOf(time);
	}

	/**
	 * Synchronous: the heartbeat is read and serialized on the calling thread and returned
	 * directly.
	 */
	public static String getRealnameHeartBeat() {
		LogUtil.i("Plugin-getTotalOnlineTime");
		BranelinSDKRealnameHeartBeat heartBeat = BranelinSDKRealNameManager.getInstance().getHeatBeat();
		return heatbeatToJson(heartBeat);
	}

	/**
	 * Emits totalTime_ms, totalTimeIdCard_ms and the status's numeric code. Only JSONException is
	 * caught, so a null heartbeat or status throws NullPointerException back to
	 * getRealnameHeartBeat's caller instead of returning an empty string.
	 */
	private static String heatbeatToJson(BranelinSDKRealnameHeartBeat heartBeat) {
		try {
			JSONObject heatbeat = new JSONObject();
			heatbeat.put("totalTime_ms", heartBeat.getTotalTime_ms());
			heatbeat.put("totalTimeIdCard_ms", heartBeat.getTotalTimeIdCard_ms());
			heatbeat.put("status", heartBeat.getStatus().getStatusCode());
			return heatbeat.toString();
		} catch(JSONException e) {
			return "";
		}
	}

	public static void queryRealnameInfo() {
		LogUtil.i("Plugin-fetchIdCardInfo");
		BranelinSDKRealNameManager.getInstance().queryRealnameInfo(new BranelinSDKRealNameInfoCallback() {
			@Override
			public void onSuccess(BranelinSDKRealNameInfo idCardInfo) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("queryRealnameInfoSuccess", MopubCocosPlugin.realnameInfoToJsonStr(idCardInfo));
				}
			}

			@Override
			public void onFail(BranelinSDKError e) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("queryRealnameInfoFailed", MopubCocosPlugin.BranelinSDKErrorToJson(e));
				}
			}
		});
	}

	/**
	 * Shared by queryRealnameInfo and realnameAuthentication, so both success events carry the
	 * same four keys. Any exception returns an empty string.
	 */
	private static String realnameInfoToJsonStr(BranelinSDKRealNameInfo realNameInfo) {
		try {
			JSONObject realnameInfoJson = new JSONObject();
			// Status is written as the enum's ordinal, not as a status code like heatbeatToJson
			// uses, so a change in the order of the SDK enum's constants would change the numbers
			// the script receives.
			realnameInfoJson.put("status", realNameInfo.getStatus().ordinal());
			realnameInfoJson.put("birthday", realNameInfo.getBirthday());
			realnameInfoJson.put("waitSec", realNameInfo.getWaitSec());
			realnameInfoJson.put("msg", realNameInfo.getMsg());
			return realnameInfoJson.toString();

		}catch (Exception e) {
			return "";
		}
	}

	public static void realnameAuthentication(String name, String idNumber) {
		LogUtil.i("Plugin-verifyIdCard");
		// Submits name and ID number; the result comes back in the same JSON form as
		// queryRealnameInfo, but under realnameAuthentication events.
		BranelinSDKRealNameManager.getInstance().realnameAuthentication(name, idNumber, new BranelinSDKRealNameInfoCallback() {
			@Override
			public void onSuccess(BranelinSDKRealNameInfo idCardInfo) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("realnameAuthenticationSuccess", MopubCocosPlugin.realnameInfoToJsonStr(idCardInfo));
				}
			}

			@Override
			public void onFail(BranelinSDKError e) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("realnameAuthenticationFailed", MopubCocosPlugin.BranelinSDKErrorToJson(e));
				}
			}
		});
	}

	public static void fetchPaidAmountMonthly(int timeInterval) {
		LogUtil.i("Plugin-fetchPaidAmount");
		// timeInterval is passed unchanged to the real-name manager's fetchPaidAmount.
		BranelinSDKRealNameManager.getInstance().fetchPaidAmount(timeInterval, new BranelinSDKFetchPaidAmountCallback() {
			@Override
			public void onSuccess(BranelinSDKRealnamePaidAmountInfo paidAmountInfo) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchPaidAmountMonthlySuccess", MopubCocosPlugin.fetchPaidAmountToJson(paidAmountInfo));
				}
			}

			@Override
			public void onFail(BranelinSDKError e) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchPaidAmountMonthlyFailed", MopubCocosPlugin.BranelinSDKErrorToJson(e));
				}
			}
		});
	}

	/**
	 * Converts any SDK error into the JSON used by every failure event. The object is created
	 * before the try, so if a put throws, the fields already added are still returned; the result
	 * is never an empty string.
	 */
	public static String BranelinSDKErrorToJson(BranelinSDKError e){
		JSONObject object = new JSONObject();
		try {
			object.put("errorDomain",e.getErrorDomain());
			object.put("domainCode",e.getDomainCode());
			object.put("domainMessage",e.getDomainMessage());
			object.put("clientCode",e.getClientCode());
			object.put("clientMessage",e.getClientMessage());
			// The exception key is always present. It is an empty string when there is no
			// exception or its message is null; otherwise double quotes are removed, so a message
			// of bad "id" becomes bad id.
			if(e.getException() != null && e.getException().getMessage() != null) {
				String exceptionMsg = e.getException().getMessage().replace("\"","");
				LogUtil.i(exceptionMsg);
				object.put("exception",exceptionMsg);
			}else {
				object.put("exception","");
			}
		}catch (Exception e1){
			e1.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * Emits queryAmount, rechargeAmount and the status code. Only JSONException is caught, so a
	 * null status throws NullPointerException back into the calling callback.
	 */
	public static String fetchPaidAmountToJson(BranelinSDKRealnamePaidAmountInfo paidAmountInfo) {
		try {
			JSONObject paidJson = new JSONObject();
			paidJson.put("queryAmount", paidAmountInfo.getQueryAmount());
			paidJson.put("rechargeAmount", paidAmountInfo.getRechargeAmount());
			paidJson.put("status", paidAmountInfo.getStatus().getStatusCode());
			return paidJson.toString();
		} catch(JSONException e) {
			return "";
		}
	}

	/** ad */

	public static boolean hasSmartAd(String location) {
		LogUtil.i("Plugin-hasSmartAd");
		return BraneLinSDK.hasSmartAd(location);
	}
	
	public static void showSmartAd(String location) {
		LogUtil.i("Plugin-showSmartAd");
		BraneLinSDK.showSmartAd(location);
	}

	public static boolean hasNativeAd(String location) {
		LogUtil.i("Plugin-hasNativeAd");
		return BraneLinSDK.hasNativeAd(location);
	}

	/**
	 * The float width is cast to int, which truncates toward zero: 320.9 becomes 320 and -1.5
	 * becomes -1. Orientation is passed unchanged.
	 */
	public static void showNativeAdFixed(String location, int orientation, float width) {
		LogUtil.i("Plugin-showNativeAdFixed");
		BraneLinSDK.showNativeAdFixed(location, orientation, (int) width);
	}

	public static void closeNativeAd(String location) {
		LogUtil.i("Plugin-closeNativeAd");
		BraneLinSDK.closeNativeAd(location);
	}

	public static boolean hasRewardedVideo(String location) {
		LogUtil.i("Plugin-hasRewardedVideo");
		return BraneLinSDK.hasRewardedVideo(location);
	}

	public static boolean hasInterstitial(String location) {
		LogUtil.i("Plugin-hasInterstitial");
		return BraneLinSDK.hasInterstitial(location);
	}

	public static void showVideoAd(String location) {
		LogUtil.i("Plugin-showVideoAd");
		BraneLinSDK.showVideoAd(location);
	}

	public static void showInterstitialAd(String location) {
		LogUtil.i("Plugin-showInterstitialAd");
		BraneLinSDK.showInterstitialAd(location);
	}

	/**
	 * Position is passed as an int with no range check here.
	 */
	public static void showBanner(int position) {
		LogUtil.i("Plugin-showBanner");
		BraneLinSDK.showBanner(position);
	}

	public static void dismissBanner() {
		LogUtil.i("Plugin-dismissBanner");
		BraneLinSDK.dismissBanner();
	}

	/** payment */

	public static void setUnconsumedItemUpdatedListener() {
		LogUtil.i("Plugin-setUnconsumedItemUpdatedListener");
		BranelinSDKPaymentManager.getInstance().setUnconsumedItemUpdatedListener(null, new BranelinSDKUnconsumedItemUpdatedCallback() {
			@Override
			public void unconsumedItemUpdated(List<BranelinSDKPurchasedItem> purchasedItem) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("unconsumedItemUpdated", MopubCocosPlugin.purchasedItemListToJsonStr(purchasedItem));
				}
			}
		});
	}

	/**
	 * Serializes each item with itemID, sdkOrderID, purchaseTimeMS, consumeTimeMS, cpOrderID and
	 * consumeState, in list order. An empty list gives "[]"; any exception, including a null list,
	 * gives an empty string.
	 */
	private static String purchasedItemListToJsonStr(List<BranelinSDKPurchasedItem> purchasedItemList){
		try {
			JSONArray itemArray = new JSONArray();
			for(BranelinSDKPurchasedItem purchasedItem : purchasedItemList){
				JSONObject item_obj = new JSONObject();
				item_obj.put("itemID",purchasedItem.getItemID());
				item_obj.put("sdkOrderID",purchasedItem.getSdkOrderID());
				// The JSON key names end in MS while the getters are named ...Date; the values are
				// put exactly as the getters return them.
				item_obj.put("purchaseTimeMS",purchasedItem.getPurchaseDate());
				item_obj.put("consumeTimeMS",purchasedItem.getConsumeDate());
				item_obj.put("cpOrderID",purchasedItem.getCpOrderID());
				item_obj.put("consumeState",purchasedItem.getConsumeState());
				itemArray.put(item_obj);
			}
			LogUtil.e("unconsumedItemUpdated："+itemArray.toString());
			String jsonData = itemArray.toString();

			return jsonData;
		} catch (Exception e){
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Requests details with a null first argument. Success sends a JSON array built by
	 * paymentItemDetailsListToJsonStr; failure sends the shared error JSON.
	 */
	public static void fetchPaymentItemDetails() {
		LogUtil.i("Plugin-fetchPaymentItemDetails");
		BranelinSDKPaymentManager.getInstance().fetchPaymentItemDetails(null, new BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>>() {
			@Override
			public void success(List<BranelinSDKPaymentItemDetails> paymentItemDetails) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchPaymentItemDetailsSuccess", MopubCocosPlugin.paymentItemDetailsListToJsonStr(paymentItemDetails));
				}
			}
			@Override
			public void failure(BranelinSDKError error) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchPaymentItemDetailsFailed", MopubCocosPlugin.BranelinSDKErrorToJson(error));
				}
			}
		});
	}

	/**
	 * One object per item with itemID, displayName, price, currency, formattedPrice and type. If
	 * any element throws, the whole result is an empty string, not a shorter array.
	 */
	private static String paymentItemDetailsListToJsonStr(List<BranelinSDKPaymentItemDetails> paymentItemDetailsList){
		try {
			JSONArray itemList = new JSONArray();
			for(BranelinSDKPaymentItemDetails itemDetails : paymentItemDetailsList){
				JSONObject object = new JSONObject();
				object.put("itemID",itemDetails.getItemID());
				object.put("displayName",itemDetails.getDisplayName());
				object.put("price",itemDetails.getPrice());
				object.put("currency",itemDetails.getCurrency());
				object.put("formattedPrice",itemDetails.getFormattedPrice());
				object.put("type",Integer.valueOf(itemDetails.getType()));
				itemList.put(object);
			}
			return itemList.toString();

		}catch (Exception e){
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Delegates with characterName 0, so callers of this form cannot set that value.
	 */
	public static void startPayment(String itemID, String cpOrderID, String sdkOrderID, String serverID, String serverName, String characterID) {
		LogUtil.i("Plugin-startPayment-old");
		startPayment(itemID, cpOrderID, sdkOrderID, serverID, serverName, characterID, 0);
	}

	public static void startPayment(String itemID, String cpOrderID, String sdkOrderID, String serverID, String serverName, String characterID, int characterName) {
		LogUtil.i("Plugin-startPayment");
		// The third and fourth constructor arguments are fixed to 0L and null; the other values
		// come from the caller in the order shown.
		BranelinSDKPaymentInfo info = new BranelinSDKPaymentInfo(
				itemID,
				cpOrderID,
				0L,
				null,
				sdkOrderID,
				serverID,
				characterID,
				serverName,
				characterName);
		// This callback reports only processing and failure. Processing sends the payment info
		// JSON; failure sends the error and payment info combined under one event.
		BranelinSDKPaymentManager.getInstance().startPayment(mActivity, info, new BranelinSDKPaymentCallback() {
			@Override
			public void paymentProcessing(BranelinSDKPaymentInfo info) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("paymentProcessing", MopubCocosPlugin.paymentInfoToJsonStr(info));
				}
			}
			@Override
			public void paymentFailed(BranelinSDKPaymentInfo info, BranelinSDKError error) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("paymentFailed", MopubCocosPlugin.BranelinSDKErrorWithExtraDataTOJson(info, error));
				}
			}
		});
	}

	/**
	 * Price is boxed with Long.valueOf so it is stored as a JSON number. Any exception, including
	 * a null info, returns an empty string.
	 */
	private static String paymentInfoToJsonStr(BranelinSDKPaymentInfo info){
		try {
			JSONObject data = new JSONObject();
			data.put("itemID", info.getItemID());
			data.put("cpOrderID", info.getCpOrderID());
			data.put("sdkOrderID", info.getSdkOrderID());
			data.put("price", Long.valueOf(info.getPrice()));
			data.put("currency", info.getCurrency());
			data.put("characterName", info.getCharacterName());
			data.put("characterID", info.getCharacterID());
			data.put("serverName", info.getServerName());
			data.put("serverID", info.getServerID());
			return data.toString();
		}catch (Exception e){
			return "";
		}
	}

	/**
	 * Builds {"MopubSDKError":{…},"paymentInfo":{…}}. The error key is added first, and its JSON
	 * always parses, so it survives; if paymentInfoToJsonStr returned an empty string, new
	 * JSONObject("") throws JSONException, the paymentInfo key is skipped, and the object holds
	 * only the error.
	 */
	private static String BranelinSDKErrorWithExtraDataTOJson(BranelinSDKPaymentInfo info, BranelinSDKError error){
		JSONObject all = new JSONObject();
		try {
			all.put("MopubSDKError", new JSONObject(BranelinSDKErrorToJson(error)));
			all.put("paymentInfo", new JSONObject(paymentInfoToJsonStr(info)));

		}catch (Exception e1){
			e1.printStackTrace();
		}

		return all.toString();
	}

	public static void fetchUnconsumedPurchasedItems() {
		LogUtil.i("Plugin-fetchUnconsumedPurchasedItems");
		// Success uses the bare method name as the event, and failure appends FailedDelegate;
		// neither follows the Success/Failed pattern used elsewhere.
		BranelinSDKPaymentManager.getInstance().fetchUnconsumedPurchasedItems(null, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
			@Override
			public void success(List<BranelinSDKPurchasedItem> purchasedItem) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchUnconsumedPurchasedItems", MopubCocosPlugin.purchasedItemListToJsonStr(purchasedItem));
				}
			}
			@Override
			public void failure(BranelinSDKError error) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchUnconsumedPurchasedItemFailedDelegate", MopubCocosPlugin.BranelinSDKErrorToJson(error));
				}
			}
		});
	}

	public static void fetchAllPurchasedItems() {
		LogUtil.i("Plugin-fetchAllPurchasedItems");
		// Same payload shape as fetchUnconsumedPurchasedItems, with event names
		// fetchAllPurchasedItems and fetchAllPurchasedItemFailedDelegate.
		BranelinSDKPaymentManager.getInstance().fetchAllPurchasedItems(null, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
			@Override
			public void success(List<BranelinSDKPurchasedItem> purchasedItem) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchAllPurchasedItems", MopubCocosPlugin.purchasedItemListToJsonStr(purchasedItem));
				}
			}
			@Override
			public void failure(BranelinSDKError error) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchAllPurchasedItemFailedDelegate", MopubCocosPlugin.BranelinSDKErrorToJson(error));
				}
			}
		});
	}

	public static void consumePurchase(String sdkOrderID) {
		LogUtil.i("Plugin-consumePurchase");
		// Fire-and-forget: no callback is passed, so the script never learns whether the consume
		// succeeded.
		BranelinSDKPaymentManager.getInstance().consumePurchase(sdkOrderID);
	}

	public static void restoreSubscription() {
		LogUtil.i("Plugin-restoreSubscription");
		// Success sends only the literal "success"; restored items are not included in this event.
		BranelinSDKPaymentManager.getInstance().restoreSubscription(new RestoreSubscriptionListener() {
			@Override
			public void restoreSuccess() {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("restoreSubscriptionSuccess", "success");
				}
			}

			@Override
			public void restoreFailed(BranelinSDKError branelinSDKError) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("restoreSubscriptionFailed", MopubCocosPlugin.BranelinSDKErrorToJson(branelinSDKError));
				}
			}
		});
	}

	public static void setSubscriptionIntemUpdatedlistener() {
		LogUtil.i("Plugin-setSubscriptionIntemUpdatedlistener");
		// Registers a standing listener with a null first argument; each update sends the whole
		// list as subscriptionItemUpdated.
		BranelinSDKPaymentManager.getInstance().setSubscriptionItemUpdatedListener(null, new BranelinSDKSubscriptionItemUpdatedCallback() {
			@Override
			public void subscriptionItemUpdated(List<BranelinSDKSubscriptionItem> subscriptionItemList) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("subscriptionItemUpdated", MopubCocosPlugin.subscriptionItemListToJsonStr(subscriptionItemList));
				}
			}
		});
	}

	/**
	 * Emits itemID, sdkOrderID, validTimeMS, invalidTimeMS and state per item. The output is
	 * identical to subscriptionPurchasedItemsToJsonStr; only the log label differs.
	 */
	private static String subscriptionItemListToJsonStr(List<BranelinSDKSubscriptionItem> subscriptionItemList){
		try {
			JSONArray itemArray = new JSONArray();
			for(BranelinSDKSubscriptionItem subscriptionItem : subscriptionItemList){
				JSONObject item_obj = new JSONObject();
				item_obj.put("itemID",subscriptionItem.getItemID());
				item_obj.put("sdkOrderID",subscriptionItem.getSdkOrderID());
				item_obj.put("validTimeMS",subscriptionItem.getValidTime());
				item_obj.put("invalidTimeMS",subscriptionItem.getInvalidTime());
				item_obj.put("state",subscriptionItem.getState());
				itemArray.put(item_obj);
			}
			LogUtil.e("subscriptionItemUpdated："+itemArray.toString());
			String jsonData = itemArray.toString();

			return jsonData;
		} catch (Exception e){
			e.printStackTrace();
			return "";
		}
	}

	public static void fetchAllPurchasedSubscriptionItems() {
		LogUtil.i("Plugin-fetchAllPurchasedSubscriptionItems");
		// Success and failure event names follow the fetchAll... pattern, with FailedDelegate on
		// failure.
		BranelinSDKPaymentManager.getInstance().fetchAllPurchasedSubscriptionItems(null, new BranelinSDKCallback<List<BranelinSDKSubscriptionItem>>() {
			@Override
			public void success(List<BranelinSDKSubscriptionItem> subscriptionItem) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchAllPurchasedSubscriptionItems", MopubCocosPlugin.subscriptionPurchasedItemsToJsonStr(subscriptionItem));
				}
			}
			@Override
			public void failure(BranelinSDKError error) {
				if(BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("fetchAllPurchasedSubscriptionItemsFailedDelegate", MopubCocosPlugin.BranelinSDKErrorToJson(error));
				}
			}

		});
	}

	/**
	 * Same fields and same empty-string result on any exception as subscriptionItemListToJsonStr.
	 */
	private static String subscriptionPurchasedItemsToJsonStr(List<BranelinSDKSubscriptionItem> subscriptionItemList){
		try {
			JSONArray itemArray = new JSONArray();
			for(BranelinSDKSubscriptionItem subscriptionItem : subscriptionItemList){
				JSONObject item_obj = new JSONObject();
				item_obj.put("itemID",subscriptionItem.getItemID());
				item_obj.put("sdkOrderID",subscriptionItem.getSdkOrderID());
				item_obj.put("validTimeMS",subscriptionItem.getValidTime());
				item_obj.put("invalidTimeMS",subscriptionItem.getInvalidTime());
				item_obj.put("state",subscriptionItem.getState());
				itemArray.put(item_obj);
			}
			LogUtil.e("subscriptionPurchasedItems："+itemArray.toString());
			String jsonData = itemArray.toString();

			return jsonData;
		} catch (Exception e){
			e.printStackTrace();
			return "";
		}

	}

	/**analytic*/

	public static void logCustomEvent(String eventName, String eventData) {
		// Logs the raw event name and data at error level before parsing.
		LogUtil.e("logCustomEvent:" + eventName + " "+ eventData);

		// The parsed map is passed as a raw Map, so its value types are not checked at compile
		// time here.
		Map data = JsonUtil.parseKeyAndValueToMap(eventData);

		LogUtil.e("data:"+data);
		BranelinSDKEvents.logCustomEvent(eventName, data);
	}

	/**
	 * Copies each entry into a new HashMap because Map<String, String> is not assignable to
	 * Map<String, Object> in Java generics. Values stay strings; nothing is converted to numbers.
	 */
	public static void logCustomAFEvent(String eventName, String eventData) {

		LogUtil.e("logCustomAFEvent:" + eventName + " "+ eventData);
		Map<String, String> data = JsonUtil.parseKeyAndValueToMap(eventData);
		Map<String, Object> afData = new HashMap<String, Object>();
		Set<Map.Entry<String,String>> set = data.entrySet();
		for(Map.Entry<String,String> itm: set){
			afData.put(itm.getKey(), itm.getValue());
		}
		BranelinSDKEvents.logCustomAFEvent(eventName, afData);
	}

	/**
	 * The bridge takes IDs before names, and the call swaps each pair to the callee's order. For
	 * example (r1, Alice, 5, s1, East) is forwarded as (Alice, r1, 5, East, s1).
	 */
	public static void logPlayerInfo(String roleID, String roleName, int roleLevel, String serverID, String serverName) {
		LogUtil.i("Plugin-logPlayerInfo");

		// The callee takes (characterName, characterId, level, serverName, serverId).
		BranelinSDKEvents.logPlayerInfo(roleName, roleID, roleLevel, serverName, serverID);
	}

	/**
	 * Same argument reordering as the five-argument form, plus the extra JSON parameters copied
	 * into a Map<String, Object> for the callee.
	 */
	public static void logPlayerInfo(String roleID, String roleName, int roleLevel, String serverID, String serverName, String paramsJson) {
		LogUtil.i("Plugin-logPlayerInfo-map");
		Map<String, String> data = JsonUtil.parseKeyAndValueToMap(paramsJson);
		Map<String, Object> afData = new HashMap<String, Object>();
		Set<Map.Entry<String,String>> set = data.entrySet();
		for(Map.Entry<String,String> itm: set){
			afData.put(itm.getKey(), itm.getValue());
		}

		BranelinSDKEvents.logPlayerInfo(roleName, roleID, roleLevel, serverName, serverID, afData);
	}

	/**
	 * The level and skin methods below forward one string each to the matching BranelinSDKEvents
	 * call with no parsing or validation.
	 */
	public static void logStartLevel(String level) {
		LogUtil.i("Plugin-logStartLevel");

		BranelinSDKEvents.logStartLevel(level);
	}

	public static void logFinishLevel(String level) {
		LogUtil.i("Plugin-logFinishLevel");

		BranelinSDKEvents.logFinishLevel(level);
	}

	public static void logUnlockLevel(String level) {
		LogUtil.i("Plugin-logUnlockLevel");

		BranelinSDKEvents.logUnlockLevel(level);
	}

	public static void logSkipLevel(String level) {
		LogUtil.i("Plugin-logSkipLevel");

		BranelinSDKEvents.logSkipLevel(level);
	}

	public static void logSkinUsed(String skin) {
		LogUtil.i("Plugin-logSkinUsed");

		BranelinSDKEvents.logSkinUsed(skin);
	}

	public static void logAdEntrancePresent(String position) {
		LogUtil.i("Plugin-logAdEntrancePresent");

		BranelinSDKEvents.logAdEntrancePresent(position);
	}

	/** config */

	public static void getInGameOnlineParams() {
		LogUtil.i("Plugin-getInGameOnlineParams");

		// The listener may be called more than once, and each call sends the full parameter map as
		// JSON under inGameOnlineParams.
		BraneLinSDK.getInGameOnlineParams(new BraneLinSDK.InGameOnlineParamsListener() {
			@Override
			public void onlineParamsUpdate(Map<String, String> onlineParams) {

				if (BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("inGameOnlineParams", mapParamsToJson(onlineParams));
				}
			}
		});
	}

	/**
	 * Copies string pairs into a JSON object; an empty map gives "{}". If a put throws, entries
	 * already copied are kept and the rest are dropped, with only a log line.
	 */
	private static String mapParamsToJson(Map<String, String> list){
		JSONObject jsonObject = new JSONObject();
		try {
			for (Map.Entry<String, String> entry : list.entrySet()) {
				jsonObject.put(entry.getKey(), entry.getValue());
			}
		}catch (Exception e){
			LogUtil.e("MopubUnityPlugin---mapParamsToJson---parse error:"+e.getMessage());
		}
		String jsonData = jsonObject.toString();
		return jsonData;
	}

	/**
	 * The open... methods return the SDK's boolean synchronously and send no event.
	 */
	public static boolean openJoinChatGroup() {
		LogUtil.i("Plugin-openJoinChatGroup");
		return BranelinSDKCore.getInstance().openJoinChatGroup(mActivity);
	}

	public static boolean openJoinWhatsappChatting() {
		LogUtil.i("Plugin-openJoinWhatsappChatting");
		return BranelinSDKCore.getInstance().openJoinWhatsappChatting(mActivity);
	}

	public static boolean openRatingView() {
		LogUtil.i("Plugin-openRatingView");
		return BranelinSDKCore.getInstance().openRatingView(mActivity);
	}

	public static boolean openRating() {
		LogUtil.i("Plugin-openRating");
		return BranelinSDKCore.getInstance().openRating(mActivity);
	}

	public static boolean openRating(String packageName) {
		LogUtil.i("Plugin-openRating shop:"+ packageName);
		return BranelinSDKCore.getInstance().openRating(mActivity, packageName);
	}

	//Redeem
	public static void getRedeemData(String redeemKey) {
		LogUtil.i("Plugin-getRedeemData");
		// Success forwards the SDK's result string unchanged, not wrapped in JSON.
		BranelinSDKCore.getInstance().getRedeemData(redeemKey, new RedeemManager.RedeemListener() {
			@Override
			public void onSuccessful(String result) {
				if (BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("getRedeemSuccess", result);
				}
			}

			@Override
			public void onFailed(BranelinSDKError error) {
				if (BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("getRedeemFailed", MopubCocosPlugin.BranelinSDKErrorToJson(error));
				}
			}
		});
	}

	//Push
	public static boolean addLocalNotification(String title, String body, String target_time, String key_value, String channel_id) {
		LogUtil.i("Plugin-addLocalNotification");
		BranelinSDKLocalMsg msg = new BranelinSDKLocalMsg(title,body,target_time, key_value, channel_id);
		return BranelinSDKPushManager.getInstance().addLocalNotification(mActivity, msg);
	}
	public static void setOnPushInitCallback() {
		LogUtil.i("Plugin-setOnPushInitCallback");
		// Success sends the raw push token string as the payload.
		BranelinSDKPushManager.getInstance().setOnPushInitCallback(mActivity, new BranelinSDKPushManager.OnPushInitCallback() {
			@Override
			public void onSuccess(String pushToken) {
				if (BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("pushInitSuccess", pushToken);
				}
			}

			@Override
			public void onFail(BranelinSDKError error) {
				if (BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("pushInitFailed", MopubCocosPlugin.BranelinSDKErrorToJson(error));
				}
			}
		});
	}
	/**
	 * Expects a JSON object whose keys are numeric account-type codes. For example
	 * {"1":"a","1010":"b","77":"c","x":"d"} maps to CUSTOM→a, FACEBOOK→b, UNKNOWN→c, and "x" is
	 * skipped after its parse error is printed.
	 */
	public static void bindAccounts(String accountMap) {

		Map<String, String> data =JsonUtil.parseKeyAndValueToMap(accountMap);
		LogUtil.i("Plugin-bindAccounts:" + data);
		Map<BranelinSDKPushManager.AccountType, String> tmpMap = new HashMap<BranelinSDKPushManager.AccountType, String>();

		for (Map.Entry<String, String> entry : data.entrySet()) {

			int type = -1;
			// Integer.parseInt rejects surrounding spaces and decimals, so keys like " 1" or "1.0"
			// are skipped rather than mapped.
			try {
				 type = Integer.parseInt(entry.getKey());
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}

			BranelinSDKPushManager.AccountType accountType = BranelinSDKPushManager.AccountType.UNKNOWN;
			// Codes outside the eight listed cases fall to UNKNOWN rather than being dropped.
			switch (type) {
				case 1:
					accountType = BranelinSDKPushManager.AccountType.CUSTOM;
					break;
				case 989:
					accountType = BranelinSDKPushManager.AccountType.TAID;
					break;
				case 991:
					accountType = BranelinSDKPushManager.AccountType.QQ;
					break;
				case 1002:
					accountType = BranelinSDKPushManager.AccountType.PHONE_NUMBER;
					break;
				case 1005:
					accountType = BranelinSDKPushManager.AccountType.EMAIL;
					break;
				case 1010:
					accountType = BranelinSDKPushManager.AccountType.FACEBOOK;
					break;
				case 1012:
					accountType = BranelinSDKPushManager.AccountType.GOOGLE;
					break;
				case 1013:
					accountType = BranelinSDKPushManager.AccountType.BAIDU;
					break;
				default:
					accountType = BranelinSDKPushManager.AccountType.UNKNOWN;
					break;
			}
			// tmpMap is keyed by AccountType, so several unmapped codes all land on UNKNOWN and
			// only the last one iterated keeps its value.
			tmpMap.put(accountType,entry.getValue());
		}

		BranelinSDKPushManager.getInstance().bindAccounts(mActivity, tmpMap, new BranelinSDKPushManager.OnBindAccountsCallback() {
			@Override
			public void onSuccess() {
				if (BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("bindAccountsSuccess", "success");
				}
			}

			@Override
			public void onFail(BranelinSDKError error) {
				if (BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("bindAccountsFailed", MopubCocosPlugin.BranelinSDKErrorToJson(error));
				}
			}
		});
	}

	/**
	 * Despite the name, nothing is returned here. A static listener is registered, and the data
	 * arrives later as aFInstallConversionData, serialized by mapParamsToJson.
	 */
	public static void getAFInstallConversionData() {
		LogUtil.i("Plugin-getAFInstallConversionData");

		BranelinSDKCore.setListener(new BranelinSDKCore.AFConversionListener() {
			@Override
			public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
				if (BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("aFInstallConversionData", MopubCocosPlugin.mapParamsToJson(conversionData));
				}
			}
		});

	}

	public static void getAttInstallConversionData() {
		LogUtil.i("Plugin-getAttInstallConversionData");

		// The conversion data arrives as a string and is forwarded unchanged as
		// aTTInstallConversionData.
		BranelinSDKCore.setAttListener(new BranelinSDKCore.AttConversionListener() {
			@Override
			public void onInstallConversionDataLoaded(String conversionData) {
				if (BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("aTTInstallConversionData", conversionData);
				}
			}
		});
	}

	public static String getAppDistributor() {
		LogUtil.i("Plugin-getAppDistributor");
		return SDKConfigManager.getInstance().getFinalDistributor(mActivity);
	}

	public static String getPuid() {
		LogUtil.i("Plugin-getPuid");
		return Puid.getPuid(mActivity);
	}

	public static void getIdfa() {
		LogUtil.i("Plugin-getIdfa");
		// The Activity is passed twice, once to get the FingerInfo and once to complete it. The
		// result arrives as getIdfaFinish with the raw value, which is also logged at error level.
		FingerInfo.getFinger(mActivity).complete(mActivity, new FingerInfo.CompleteListener<FingerInfo>() {
			@Override
			public void onFinish(FingerInfo finger) {
				LogUtil.e("getIdfaFinish:"+finger.getIdfa());
				if (BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("getIdfaFinish", finger.getIdfa());
				}
			}
		});
	}

	public static String getPn() {
		LogUtil.i("Plugin-getPn");
		// Calls a method on mActivity directly, so this getter throws NullPointerException if the
		// field was never assigned.
		return mActivity.getPackageName();
	}

	public static String getRegion() {
		LogUtil.i("Plugin-getRegion");
		return BranelinSDKCore.getInstance().getRegion();
	}

	public static String getTimeStamp() {
		LogUtil.i("Plugin-getTimeStamp");
		return BranelinSDKCore.getInstance().getTimestamp();
	}

	public static String getVersion() {
		LogUtil.i("Plugin-getVersionName");
		return BranelinSDKCore.getInstance().getVersionNameUtil(mActivity);
	}

	public static boolean isUserNotificationEnable() {
		LogUtil.i("Plugin-isUserNotificationEnable");
		return BranelinSDKCore.getInstance().isUserNotificationEnable(mActivity);
	}

	public static void openSystemNotificationSetting() {
		LogUtil.i("Plugin-openSystemNotificationSetting");
		BranelinSDKCore.getInstance().openSystemNotificationSetting(mActivity);
	}

	public static void launchCustomer() {
		LogUtil.i("Plugin-launchCustomer");
		BranelinSDKCustomerManager.launchCustomer(mActivity);
	}

	public static void launchCustomerWithTransitPage(String item, String subitem) {
		LogUtil.i("Plugin-launchCustomerWithTransitPage");
		// The fourth argument to the customer manager is always null from this bridge.
		BranelinSDKCustomerManager.launchCustomerWithTransitPage(mActivity, item, subitem, null);
	}

	public static void setCustomerUnreadMessageListener() {

		LogUtil.i("Plugin-setCustomerUnreadMessageListener");
		// Only onUnreadMessageUpdate sends an event. The null-message and account-deletion
		// callbacks are empty, so the script receives nothing for those cases.
		BranelinSDKCustomerManager.setCustomerUnreadMessageCallback(new BranelinSDKCustomerUnreadMessageCallback() {
			@Override
			public void onUnreadMessageUpdate(Map<String, Integer> unreadMessageInfo) {
				if (BraneLinSDK.getCocosPluginListener() != null) {
					BraneLinSDK.getCocosPluginListener().callBackToCocos("unreadMessageUpdated", unreadMessageMapParamsToJson(unreadMessageInfo));
				}
			}
			@Override
			public void onUnreadMessageNull() {
			}
			@Override
			public void deleteAccountSuccess() {
			}
		});
	}

	public static void showUserPolicyWebView() {
		// The two show... methods pass mActivity; the two URL getters return the manager's string
		// directly.
		TermManager.getInstance().showUserPolicyWebView(mActivity);
	}

	public static String getUserPolicyURL() {
		return TermManager.getInstance().getUserPolicyURL();
	}

	public static void showPrivacyPolicyWebView() {
		TermManager.getInstance().showPrivacyPolicyWebView(mActivity);
	}

	public static String getPrivacyPolicyURL () {
		return TermManager.getInstance().getPrivacyPolicyURL();
	}

	/**
	 * Like mapParamsToJson but with Integer values, which become JSON numbers. For example a map
	 * of k to 2 gives {"k":2}; on an exception, entries copied so far are kept.
	 */
	private static String unreadMessageMapParamsToJson(Map<String, Integer> list) {
		JSONObject jsonObject = new JSONObject();
		try {
			for (Map.Entry<String, Integer> entry : list.entrySet()) {
				jsonObject.put(entry.getKey(), entry.getValue());
			}
		}catch (Exception e){
			LogUtil.e("MopubUnityPlugin---unreadMessageMapParamsToJson---parse error:"+e.getMessage());
		}
		String jsonData = jsonObject.toString();
		return jsonData;
	}
}
