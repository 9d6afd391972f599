/*
 * Base UI helper bound to one activity: it shows toasts for SDK errors, overlays a per-activity
 * loading view on the content frame, reports orientation to a listener, opens the policy pages in
 * a web view and forwards some requests to a UIListener. The constructor registers
 * application-wide lifecycle callbacks, so every activity in the app, not only the one passed in,
 * reaches onActivityResumed and onActivityDestroyed. A resume moves topActivity and lazily creates
 * that activity's loading view. A destroy unregisters its orientation receiver, drops its loading
 * view and then lets BranelinSDKUIManager drop and destroy the view. Views, toasts and resource
 * lookups always use the activity given at construction, held weakly; topActivity is otherwise
 * used only by getTopActivity and onDestroyed.
 */
package com.valderia.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.activity.MyWebViewActivity;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.ui.inner.RealNameUIManager;
import com.valderia.ui.inner.ConfigurationChangeReceiver;
import com.valderia.ui.inner.GuidViewManager;
import com.valderia.ui.listener.AccentCenterViewListener;
import com.valderia.ui.listener.ActivityLifecycleListener;
import com.valderia.ui.listener.UICommonListener;
import com.valderia.ui.listener.UIListener;
import com.valderia.ui.listener.ViewConfigurationChange;
import com.valderia.ui.utils.ToastViewUtil;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKAccountType;
import com.branelin.authcore.BranelinSDKThirdPartyAccount;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.gameterm.TermManager;
import com.branelin.sdk.listener.SDKUIDismissListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import branelin.AndroidXUtils;

public abstract class BaseView implements ActivityLifecycleListener {
    public static final String TAG = "BaseView";
    /**
     * The activity passed to the constructor, held weakly; getActivity returns null once it has
     * been collected, and every view, toast and resource lookup goes through it.
     */
    public WeakReference<Activity> instanceActivityWeakRef;
    public UIListener uiListener;
    /**
     * Strong reference that starts as the constructor's activity and is then replaced by each
     * resumed activity in the app.
     */
    private Activity topActivity;
    /**
     * At most one orientation receiver per activity: configurationChange unregisters the one it
     * replaces, and onActivityDestroyed unregisters and removes it.
     */
    private Map<Activity, ConfigurationChangeReceiver> activityReceivers = new HashMap<>();
    /**
     * Kept so onDestroyed can unregister the same callbacks object that was registered.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * 对于页面跳出页面的loading
     */
    public Map<Activity, View> loadingViewMap = new HashMap<>();


    /**
     * Needs a non-null activity, because its application receives the callbacks; the loading view
     * for it is created before any callback can fire.
     */
    public BaseView(Activity top) {
        topActivity = top;
        setLoadingView(top);
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtil.i("ui", "onActivityResumed activity is:" + activity);
                // Fires for any resumed activity of the app, not only the one this view was built
                // with.
                BaseView.this.onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Local cleanup runs first, so the activity's receiver and loading view are
                // released before the manager may call onDestroyed and unregister these callbacks.
                BaseView.this.onActivityDestroyed(activity);
                LogUtil.i("ui", "onActivityDestroyed activity is:" + activity);
                // Joined: the manager drops the view of a destroyed activity (nothing called it).
                BranelinSDKUIManager.getInstance().onActivityDestroyed(activity);
            }
        };
        instanceActivityWeakRef = new WeakReference<>(top);
        // Stays registered until onDestroyed; until then this view receives the events of every
        // activity.
        top.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Scans all linked accounts of the current access token without stopping at a match, so if two
     * share the type the last one wins; null when none matches or the list is null or empty.
     */
    public static BranelinSDKThirdPartyAccount getLinkAccount(BranelinSDKAccountType type) {
        BranelinSDKThirdPartyAccount lAccount = null;
        List<BranelinSDKThirdPartyAccount> accounts = BranelinSDKAccessToken.currentAccessToken().getLinkedAccount().getAccounts();
        if (accounts != null && accounts.size() != 0) {
            for (BranelinSDKThirdPartyAccount account : accounts) {
                if (account.getType() == type) {
                    lAccount = account;
                }
            }
        }
        return lAccount;
    }

    /**
     * 展示SupereraSDKError信息
     */
    public void SDKErrorToast(BranelinSDKError error) {
        LogUtil.e("ui","branelin sdk error:"+error);
        assert error != null;
        String toastStr;
        // Chooses the toast text by domain: client errors switch on getClientCode, server errors
        // on getDomainCode, and any other domain shows nothing.
        if ("SDKErrorDomainSDKClient".equals(error.getErrorDomain())) {
            switch (error.getClientCode()) {
                case 100000:
                case 101001:
                case 101002:
                case 101003:
                case 101004:
                case 101005:
                case 101006:
                case 101007:
                case 101008:
                case 101009:
                case 101010:
                case 101011:
                case 101012:
                case 101013:
                case 101014:
                case 101015: {
                    // Codes 100000 and 101001 to 101015 share fixed texts with the code appended;
                    // for example 101009 falls to the inner default and yields that text followed
                    // by "(101009)". Only 101004, 101005 and 101008 get their own text.
                    String codeSuffix = "(" + error.getClientCode() + ")";
                    switch (error.getClientCode()) {
                        case 101004:
                            toastStr = "\u83b7\u53d6\u624b\u673a\u53f7\u7801\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684SIM\u5361\u3002" + codeSuffix;
                            break;
                        case 101005:
                            toastStr = "\u83b7\u53d6\u624b\u673a\u53f7\u7801\u5931\u8d25\uff0c\u8bf7\u5f00\u542f\u79fb\u52a8\u6570\u636e\u7f51\u7edc\u3002" + codeSuffix;
                            break;
                        case 101008:
                            toastStr = "\u83b7\u53d6\u624b\u673a\u53f7\u7801\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u73af\u5883\u540e\u91cd\u8bd5\u3002" + codeSuffix;
                            break;
                        default:
                            toastStr = "\u83b7\u53d6\u624b\u673a\u53f7\u7801\u5931\u8d25\uff0c\u8bf7\u8054\u7cfbq\u7fa4\u7ba1\u7406\u3002" + codeSuffix;
                            break;
                    }
                    break;
                }
                case 100001:
                case 101016:
                    // Both codes map to the same string resource, looked up by name through
                    // getActivity().
                    toastStr = ResourceUtil.getResourceString(getActivity(), "operate_cancel");
                    break;
                case 100004:
                    toastStr = ResourceUtil.getResourceString(getActivity(), "no_login");
                    break;
                case 100010:
                    toastStr = ResourceUtil.getResourceString(getActivity(), "net_error");
                    break;
                case 10022:
                    toastStr = ResourceUtil.getResourceString(getActivity(), "sdkinit_error");
                    break;
                // This client code returns without showing a toast.
                case 101018:
                    return;
                default:
                    // Unlisted client codes show the SDK's own client message.
                    toastStr = error.getClientMessage();
                    break;
            }
        } else if ("SDKErrorDomainSDKServer".equals(error.getErrorDomain())) {
            switch (error.getDomainCode()) {
                case 5001:
                    // Only the message "DUP_LOGIN_NAME" is replaced by a resource string; any
                    // other 5001 message is shown verbatim.
                    switch (error.getDomainMessage()) {
                        case "DUP_LOGIN_NAME":
                            toastStr = ResourceUtil.getResourceString(getActivity(), "account_already_exists");
                            break;
                        default:
                            toastStr = error.getDomainMessage();
                            break;
                    }
                    break;
                case 5022:
                    toastStr = ResourceUtil.getResourceString(getActivity(), "auth_frequent");
                    break;
                case 5029:
                    toastStr = ResourceUtil.getResourceString(getActivity(), "phone_informot");
                    break;
                case 5006:
                case 1003:
                    toastStr = ResourceUtil.getResourceString(getActivity(), "token_error");
                    break;
                case 1021:
                    // The message is checked for null before contains; only one containing "email
                    // is invalid" is swapped for the resource text.
                    if (error.getDomainMessage() != null && error.getDomainMessage().contains("email is invalid")) {
                        toastStr = ResourceUtil.getResourceString(getActivity(), "email_regex");
                    } else {
                        toastStr = error.getDomainMessage();
                    }
                    break;
                case 5037:
                    toastStr = "一键登录/绑定失败，请重新登录/绑定";
                    break;
                case 5008:
                    toastStr = "该存档绑定次数已超过上限，如需帮助，请联系客服。";
                    break;
                case 5003:
                    toastStr = ResourceUtil.getResourceString(getActivity(), "no_register");
                    break;
                case 5004:
                    toastStr = ResourceUtil.getResourceString(getActivity(), "has_link");
                    break;
                case 5030:
                    toastStr = ResourceUtil.getResourceString(getActivity(), "oper_error");
                    break;
                case 2017:
                    toastStr = ResourceUtil.getResourceString(getActivity(), "common_old_password_error");
                    break;
                case 5007:
                case 5202:
                    toastStr = ResourceUtil.getResourceString(getActivity(), "black_user_login");
                    break;
                default:
                    // Unlisted server codes show the server's domain message as is.
                    toastStr = error.getDomainMessage();
            }
        } else {
            // Errors from any other domain are logged above but not shown.
            return;
        }
        showToastViewWithView(toastStr);
    }

    /**
     * 对于页面跳出页面的loading
     */

    public void addLoadingView(Activity activity) {
        // The loading view is the one setLoadingView created for this activity, but it is added to
        // the content frame of getActivity(); an activity with no entry gives null, and addView
        // then does nothing.
        Log.d(TAG, "addLoadingView->activity:" + activity);
        addView(loadingViewMap.get(activity));
        Log.d(TAG, "addLoadingView->loadingView:" + loadingViewMap.get(activity));
    }

    public void addView(View view) {
        if (null == view) {
            return;
        }
        // Detaching first keeps a view that is still attached, such as a loading view shown twice,
        // from being added to a second parent, which ViewGroup.addView rejects with
        // IllegalStateException.
        removeView(view);
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // View hierarchy changes must happen on the main thread; the container is
                // android.R.id.content of getActivity().
                getContentLayout().addView(view);
            }
        });
    }


    public void removeView(View view) {
        if (null == view) {
            return;
        }
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A view with no parent, because it was already removed or never shown, is left
                // alone, so removing it twice changes nothing.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        });
    }

    /**
     * Reports the current orientation to the listener immediately, then registers a receiver on
     * getActivity(). The receiver reads the orientation again each time it receives a change.
     */
    public void configurationChange(final ViewConfigurationChange listener) {
        // Any orientation other than landscape, including undefined, counts as portrait.
        final boolean landscape = getActivity().getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;
        if (listener != null) {
            if (landscape)
                listener.landscape();
            else
                listener.portrait();
        }

        ConfigurationChangeReceiver receiver = new ConfigurationChangeReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean currentLandscape = context.getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE;
                if (currentLandscape) {
                    if (listener != null) {
                        listener.landscape();
                    }
                } else {
                    if (listener != null) {
                        listener.portrait();
                    }
                }
            }
        };
        // The new receiver is registered before the old one is looked up, so the activity is never
        // left without a receiver.
        getActivity().registerReceiver(receiver, ConfigurationChangeReceiver.getIntentFilter());
        // Calling this again for the same activity keeps only the newest listener: put returns the
        // previous receiver, which is then unregistered.
        ConfigurationChangeReceiver previous = activityReceivers.put(getActivity(), receiver);
        if (previous != null) {
            getActivity().unregisterReceiver(previous);
        }
    }


    /**
     * 获得当前保存的Activity
     */
    public Activity getActivity() {
        return instanceActivityWeakRef.get();
    }

    /**
     * 获取当前App最顶层的Activity
     */
    public Activity getTopActivity() {
        return topActivity;
    }


    @Override
    public void onActivityDestroyed(Activity activity) {

        //如果当前有屏幕监听接口，在页面销毁的时候要注销该监听
        ConfigurationChangeReceiver receiver = activityReceivers.get(activity);
        // configurationChange only ever adds getActivity() as a key, so for any other destroyed
        // activity this finds nothing.
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            activityReceivers.remove(activity);
        }


        //对于页面跳出页面的loading
        View loadingView = loadingViewMap.get(activity);
        Log.d(TAG, "onActivityDestroyed->loadingView:" + loadingView);
        // The entry is only removed from the map, which releases the reference to the destroyed
        // activity; the view itself is not detached here.
        if (loadingView != null) {
            loadingViewMap.remove(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Every resumed activity becomes the top one, and it gets its loading view the first time
        // it resumes.
        topActivity = activity;
        setLoadingView(activity);
    }

    @Override
    public void onDestroyed() {
        // Uses the strongly held top activity, which shares the application the callbacks were
        // registered on.
        topActivity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        // With the listener cleared, showRealNameView and showGuidPageView do nothing afterwards.
        this.uiListener = null;
    }

    /**
     * 获取loading
     */
    public void setLoadingView(Activity activity) {
        //对于页面跳出页面的loading
        if (!loadingViewMap.containsKey(activity)) {
            // containsKey limits inflation to once per activity, so repeated resumes reuse the
            // same view; the key stays until that activity is destroyed.
            loadingViewMap.put(activity, ResourceUtil.getResourceView(activity, "core_holo_bar", null));
        }
    }

    /**
     * Swaps the image and returns the opposite of readStatus: true shows source1 and returns
     * false, and false shows source2 and returns true.
     */
    public boolean readProtocol(boolean readStatus, ImageView imageView, int source1, int source2) {
        boolean isClear = false;
        LogUtil.e("click readProtocol");
        if (readStatus) {
            isClear = false;
            imageView.setImageResource(source1);
        } else {
            isClear = true;
            imageView.setImageResource(source2);
        }
        return isClear;
    }


    public void openUserProtocol(int backArray, int picArrow) {
        // The loading view is added and its removal is requested within this same call, right
        // after the web view activity is started or the blank URL is logged.
        addLoadingView(getActivity());
        String url = TermManager.getInstance().getUserPolicyURL();
        if (StringUtil.isBlank(url)) {
            LogUtil.e("openUserProtocol url is null");
        } else {
            // The page title is a string resource looked up by the name "user_pro" in the current
            // application's package.
            MyWebViewActivity.startActivityWithTitle(getActivity(), url, getActivity().getString(AndroidXUtils.getCurrApplication().getResources().getIdentifier
                    ("user_pro", "string", AndroidXUtils.getCurrApplication().getPackageName())), backArray, picArrow);
        }
        removeLoadingView(getActivity());
    }

    public void openPrivacyProtocol(int backArray, int picArrow) {
        addLoadingView(getActivity());
        String url = TermManager.getInstance().getPrivacyPolicyURL();
        if (StringUtil.isBlank(url)) {
            LogUtil.e("openPrivacyProtocol url is null");
        } else {
            // Same flow as openUserProtocol, but with the privacy URL and the "pri_pro" title
            // resource.
            MyWebViewActivity.startActivityWithTitle(getActivity(), url, getActivity().getString(AndroidXUtils.getCurrApplication().getResources().getIdentifier
                    ("pri_pro", "string", AndroidXUtils.getCurrApplication().getPackageName())), backArray, picArrow);
        }
        removeLoadingView(getActivity());
    }


    /**
     * 移除loading
     */
    public void removeLoadingView(Activity activity) {
        // An activity without an entry gives null, and removeView then returns at once.
        removeView(loadingViewMap.get(activity));
    }


    public void setUIListener(UIListener uiListener) {
        this.uiListener = uiListener;
    }


    /**
     * 设置账号中心Listener
     */
    @Deprecated
    public void setAccountCenterListener(AccentCenterViewListener listener) {

    }


    /**
     * 使用Toast显示信息
     */
    public void showToastViewWithView(String toastStr) {
        // Shown on getActivity(), passing the resource names "toast_view" and "text" together with
        // the message.
        ToastViewUtil.showCenter(getActivity(), "toast_view", "text", toastStr);
    }


    /**
     * 根据id 获取当前View容器
     */
    private FrameLayout getContentLayout() {
        // Looks up the standard content frame of getActivity(), which is the parent of every view
        // added here.
        return getActivity().findViewById(android.R.id.content);
    }

    /**
     * 展示登录页面
     */
    public void showLoginView() {
    }

    /**
     * 展示登录页面
     */
    @Deprecated
    public void showLoginView(boolean isRegister, UICommonListener<BranelinSDKUILoginAccessToken, BranelinSDKError> listener) {
    }

    /**
     * 展示登录页面
     */
    @Deprecated
    public void showLoginView(UICommonListener<BranelinSDKUILoginAccessToken, BranelinSDKError> listener) {
    }

    /**
     * 显示账号中心
     */
    public void showAccountCenter() {
    }

    @Deprecated
    public void showAccountCenter(final AccentCenterViewListener listener) {
    }

    /**
     * 防沉迷弹出框
     */
    @Deprecated
    public void showRealNameView(UICommonListener<Object, RealNameUIManager.ResultRealName> listener) {
    }

    public void showRealNameView() {
        // Copied to a local so the null check and the call use the same reference, even if
        // onDestroyed clears the field in between.
        UIListener listener = this.uiListener;
        if (listener != null) {
            listener.onCallBack(UIListener.CallBackType.AddictionNormal,"");
        }
    }

    @Deprecated
    public void showGuidPageView(UICommonListener uiCommonListener) {
        // Delegates to GuidViewManager with this view, unlike the no-argument overload, which only
        // notifies uiListener.
        GuidViewManager.getInstance().showGuide(uiCommonListener, this);
    }

    public void showGuidPageView() {
        UIListener listener = this.uiListener;
        if (listener != null) {
            listener.onCallBack(UIListener.CallBackType.GuidAgree,"");
        }
    }

    /**
     * In this base class no dialog is shown; the listener is told "cancel" at once.
     */
    public void showPayBindFacebookEmailUI(boolean forcePayBind, SDKUIDismissListener sdkuiDismissListener) {
        if (sdkuiDismissListener != null) {
            sdkuiDismissListener.onDismiss("cancel");
        }
    }


}
