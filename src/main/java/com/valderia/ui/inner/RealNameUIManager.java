/*
 * Singleton that gates game entry on the player's real-name status and reports each outcome to a
 * single UICommonListener. queryRealnameInfo resets state when asked, shows a loading view and
 * hands the SDK answer to QueryCallback, which may run HeartBeatCallback. Those paths end in
 * allowEntryGame or a failed result, and a NORMAL heartbeat starts mHandler's once-a-minute
 * recheck. realnameAuthentication validates and submits a name and ID number, remembering rejected
 * pairs. alreadyLogin, the listener and the handler queue are shared state that onDestroy clears.
 */
package com.valderia.ui.inner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.encrypt.Base64;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.ui.BaseView;
import com.valderia.ui.listener.UICommonListener;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.realname.BranelinSDKRealNameInfo;
import com.branelin.sdk.realname.BranelinSDKRealNameInfoCallback;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;
import com.branelin.sdk.realname.BranelinSDKRealnameHeartBeat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实名进入游戏
 */
public class RealNameUIManager {
    /**
     * Preference key marking that the first-entry event was logged, so that event is sent once
     * while the preference persists.
     */
    public static final String FIRTH_ENTER = "realname_firth_enter";
    /**
     * Replaced only by a reset query and set to null by onDestroy; every use checks it for null
     * first.
     */
    UICommonListener<Object, ResultRealName> addictionCallBack;
    Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With no heartbeat yet, nothing is reported and the check simply repeats a minute
            // later.
            if (BranelinSDKRealNameManager.getInstance().getHeatBeat() != null) {
                if (BranelinSDKRealnameHeartBeat.getStatus() != BranelinSDKRealnameHeartBeat.Status.NORMAL) {
                    LogUtil.d("ui", "handleMessage--限制进入游戏");
                    // The limit result depends on whether entry was already granted:
                    // LIMIT_NOT_LOGIN before, LIMIT_LOGIN after.
                    if (!alreadyLogin) {
                        if (addictionCallBack == null) return;
                        addictionCallBack.failed(ResultRealName.LIMIT_NOT_LOGIN);
                    } else {
                        if (addictionCallBack == null) return;
                        addictionCallBack.failed(ResultRealName.LIMIT_LOGIN);
                    }
                    // Returning here skips the reschedule below, so a limit stops the loop until
                    // HeartBeatCallback schedules it again.
                    return;
                } else {
                    LogUtil.d("ui", "handleMessage--NORMAL");
                    // allowEntryGame notifies the listener only while alreadyLogin is false, so
                    // repeated NORMAL ticks do not repeat the success call.
                    allowEntryGame();
                }
            } else {
                LogUtil.d("ui", "handleMessage--getHeatBeat is null");
            }
            sendEmptyMessageDelayed(0, 60 * 1000);
        }
    };
    /**
     * Set by the first allowEntryGame and cleared only by onDestroy.
     */
    protected boolean alreadyLogin = false;
    /**
     * Name and ID pairs the SDK rejected; realnameAuthentication refuses them locally afterwards,
     * and onDestroy leaves this list intact.
     */
    private List<Map<String, String>> errIdNum = new ArrayList<Map<String, String>>();//记录填写过错误身份证号的用户

    private RealNameUIManager() {
    }

    private static class InstanceHolder {
        private static RealNameUIManager instance = new RealNameUIManager();
    }

    public static RealNameUIManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The first call after a reset logs its events and calls success(null); later calls only log,
     * because alreadyLogin is then true.
     */
    public void allowEntryGame() {
        LogUtil.i("ui", "allowEntryGame alreadyLogin:" + alreadyLogin);
        if (!alreadyLogin) {
            LogUtil.e("ui", "allowEntryGame--身份认证成功，且在可玩的时间内，可进入游戏");
            if (!PreferencesUtil.getBoolean(ApplicationContextHolder.get(), FIRTH_ENTER)) {
                BranelinSDKEvents.logCustomEvent("realname_first_enter_game_ui", null);
                PreferencesUtil.putBoolean(ApplicationContextHolder.get(), FIRTH_ENTER, true);
            }
            BranelinSDKEvents.logCustomEvent("addiction_normal", null);
            if (addictionCallBack != null) addictionCallBack.success(null);
        }
        alreadyLogin = true;
    }

    /**
     * Without a listener neither the LIMIT result nor the addiction_limited event is sent.
     */
    public void limitEntry() {
        if (addictionCallBack != null) {
            LogUtil.e("ui", "limitTime--防成谜到时间");
            addictionCallBack.failed(ResultRealName.LIMIT);
            BranelinSDKEvents.logCustomEvent("addiction_limited", null);
        }
    }

    /**
     * Removing all pending messages stops the minute recheck; clearing alreadyLogin lets the next
     * allowEntryGame notify again.
     */
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        alreadyLogin = false;
        addictionCallBack = null;

    }

    public enum ResultRealName {
        Verifying,
        LIMIT_LOGIN,
        LIMIT_NOT_LOGIN,
        SERVER_ERROR,
        NOT_REALNAME,
        VerifyFailedOverTimes,
        UnDefined,
        REALNAME_SUCC,
        REALNAME_NAMENOT_MATCH_ID,
        Normal,
        LIMIT
    }

    /**
     * 玩家信息认证的时候调用
     *
     * @param reset 是否重置状态并使用新的回调
     */
    public void queryRealnameInfo(final BaseView view, final boolean reset, UICommonListener<Object, ResultRealName> addictionCallBack) {
        // With reset false the current listener and alreadyLogin stay, and the listener argument
        // is not used.
        if (reset) {
            onDestroy();
            this.addictionCallBack = addictionCallBack;
        }
        view.addLoadingView(view.getActivity());
        // The loading view added here is removed by QueryCallback on both success and failure.
        BranelinSDKRealNameManager.getInstance().queryRealnameInfo(new QueryCallback(this, view, reset));
    }

    public void realnameAuthentication(final BaseView view, String name, String idCardNum, final RetryCallback retry) {
        // The ID number is checked before the name, so when both are blank only the ID message
        // shows.
        if (StringUtil.isBlank(idCardNum)) {
            view.showToastViewWithView("身份证号不能为空");
            return;
        }
        if (StringUtil.isBlank(name)) {
            view.showToastViewWithView("姓名不能为空");
            return;
        }
        // Only plain spaces are removed, and the ID is uppercased so a trailing x compares equal
        // to X in the rejected-pair check.
        final String trimmedName = name.replaceAll(" ", "");
        String trimmedIdCardNum = idCardNum.replaceAll(" ", "");
        final String upperIdCardNum = trimmedIdCardNum.toUpperCase();
        // The pattern needs 18 characters: a digit 1–9, five digits, a year prefix of 18, 19, 20
        // or 3 plus a digit, two year digits, month 01–12, a day group, three digits and a final
        // digit or X; e.g. 110101199001011234 passes.
        if (!upperIdCardNum.matches("^[1-9]\\d{5}(18|19|20|(3\\d))\\d{2}((0[1-9])|(1[0-2]))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$")) {
            view.showToastViewWithView("填写信息有误");
            return;
        }
        // A pair already rejected is refused without calling the SDK; the same ID with a different
        // name still goes through.
        for (Map<String, String> map : errIdNum) {
            if (upperIdCardNum.equals(map.get("idCard")) && trimmedName.equals(map.get("name"))) {
                view.showToastViewWithView("填写信息有误");
                return;
            }
        }
        // The event carries the name and the Base64 form of the ID instead of the raw ID.
        final String idCardBase64 = Base64.encode(upperIdCardNum, "UTF-8");
        BranelinSDKEvents.logCustomEvent("realname_click_auth_ui", new HashMap<String, String>() {{
            put("name", trimmedName);
            put("idCard_base64", idCardBase64);
        }});
        view.addLoadingView(view.getActivity());
        // The SDK receives the space-stripped name and the uppercased ID, the same values stored
        // on rejection.
        BranelinSDKRealNameManager.getInstance().realnameAuthentication(trimmedName, upperIdCardNum, new BranelinSDKRealNameInfoCallback() {
            @Override
            public void onFail(BranelinSDKError branelinSDKError) {
                view.removeLoadingView(view.getActivity());
                view.SDKErrorToast(branelinSDKError);

            }

            @Override
            public void onSuccess(BranelinSDKRealNameInfo branelinSDKRealNameInfo) {
                view.removeLoadingView(view.getActivity());
                LogUtil.e("ui", "realnameAuthentication onSuccess--info:" + branelinSDKRealNameInfo.toString());
                BranelinSDKRealNameInfo.BranelinSDKRealNameStatus status = branelinSDKRealNameInfo.getStatus();
                String msg = branelinSDKRealNameInfo.getMsg();
                switch (status) {
                    case UnDefined:
                    case SysBusy:
                    case NotAuthentication:
                        // These statuses pass the SDK's wait time to retry and show its message
                        // when one is present.
                        retry.retryAfter(branelinSDKRealNameInfo.getWaitSec());
                        LogUtil.e("ui", "realnameAuthentication UnDefined SysBusy NotAuthentication Verifying");

                        if (StringUtil.isBlank(msg)) {
                            view.showToastViewWithView("实名认证失败,请重试");
                        } else {
                            view.showToastViewWithView("实名认证失败:" + msg);
                        }
                        break;
                    case IDIllegal:
                    case VerifyFailed:
                        LogUtil.e("ui", "realnameAuthentication IDIllegal VerifyFailed");
                        retry.retryAfter(branelinSDKRealNameInfo.getWaitSec());
                        // Storing the pair lets the loop above block the same submission on the
                        // next attempt.
                        if (addictionCallBack != null) addictionCallBack.failed(ResultRealName.REALNAME_NAMENOT_MATCH_ID);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("name", trimmedName);
                        map.put("idCard", upperIdCardNum);
                        errIdNum.add(map);
                        view.showToastViewWithView("填写信息有误");
                        break;
                    case VerifyFailedOverTimes:
                        LogUtil.e("ui", "realnameAuthentication VerifyFailedOverTimes");

                        //超过验证次数
                        view.showToastViewWithView("您今日已经超过认证次数,请明日再试！");
                        if (addictionCallBack != null) addictionCallBack.failed(ResultRealName.VerifyFailedOverTimes);
                        break;
                    case Verified:
                    case IDExist:
                    case Verifying:
                        LogUtil.e("ui", "realnameAuthentication Verified IDExist");
                        //认证成功
                        if (addictionCallBack != null) addictionCallBack.failed(ResultRealName.REALNAME_SUCC);
                        break;
                }
            }
        });
    }



    /**
     * Receives the wait in seconds from getWaitSec after a submission that came back unresolved or
     * rejected.
     */
    public interface RetryCallback {
        void retryAfter(int sec);
    }

}
