/*
 * Drives the identity-verification dialogs for a game session. A query to RealNameUIManager
 * reports one result, and this code maps it either to a listener callback or to one of four
 * dialogs: a name/ID entry form, a result notice, an entry-allowed or entry-blocked notice, and a
 * prompt to accept the agreements. The form, the result notice and the limit notice each keep
 * their current dialog in a field, and the old one is dismissed before a new one is shown, so each
 * kind has at most one visible instance. Confirm buttons loop back into queryRealNameInfo, or end
 * in allowEntryGame, limitEntry or forceCloseApp. The protocolAgreed flag is shared between the
 * entry form and the agreement prompt.
 */
package com.valderia.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.ui.BaseView;
import com.valderia.ui.inner.RealNameUIManager;
import com.valderia.ui.inner.ThrottledClickListener;
import com.valderia.ui.listener.UICommonListener;
import com.valderia.ui.listener.UIListener;
import com.valderia.ui.utils.TimeUtils;
import com.valderia.ui.utils.ViewUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.sdk.customer.BranelinSDKCustomerManager;
import com.branelin.sdk.gameterm.TermManager;

import java.util.HashMap;
import java.util.Map;

import branelin.AndroidXUtils;

/**
 * Holds dialog and agreement state for one BaseView; every dialog is built on that view's
 * Activity.
 */
public class RealNameDialogHelper {
    private BaseView baseView;
    /**
     * The currently shown entry form, replaced on each showRealNameAuthDialog call and dismissed
     * when a REALNAME_SUCC result arrives.
     */
    AlertDialog authDialog;
    AlertDialog resultDialog;
    AlertDialog limitNotLoginDialog;
    /**
     * Optional external listener set through setCallbackListener; it only hears success(null) and
     * failed(LIMIT), never the results that open dialogs.
     */
    UICommonListener<Object, RealNameUIManager.ResultRealName> callbackListener;
    /**
     * Whether the user has ticked the agreement checkbox; it is a field, so it survives
     * re-creation of the entry form and is changed only through baseView.readProtocol.
     */
    boolean protocolAgreed = false;
    private AlertDialog agreeDialog;
    /**
     * Inflated once and reused, so later calls to showAgreeTip rebind listeners on the same view
     * instead of inflating again.
     */
    private View agreeView;

    public RealNameDialogHelper(BaseView baseView) {
        this.baseView = baseView;
    }

    /**
     * Opens the agreement prompt when the user submits without ticking the checkbox; ivRead is the
     * form's checkbox image, passed through so that accepting here updates that same checkbox.
     */
    private void showAgreeTip(ImageView ivRead) {
        Map<String, String> map = new HashMap<>();
        map.put("type", "realname");
        BranelinSDKEvents.logCustomEvent("show_gx_tips", map);
        // The layout is looked up by name at runtime through the application's resources rather
        // than through ResourceUtil.
        if (agreeView == null) {
            agreeView = LayoutInflater.from(baseView.getActivity())
                    .inflate(AndroidXUtils.getCurrApplication().getResources()
                            .getIdentifier("zhutian_real_name_agree_tip", "layout",
                                    AndroidXUtils.getCurrApplication().getPackageName()), null, false);
        }
        // Closes the earlier prompt before a new dialog is built around the same cached view.
        if (agreeDialog != null) {
            agreeDialog.dismiss();
        }
        agreeDialog = ViewUtil.addDialog(agreeView, baseView.getActivity());
        Button btnNoAgree = agreeView.findViewById(AndroidXUtils.getCurrApplication().getResources()
                .getIdentifier("btn_no_agree", "id",
                        AndroidXUtils.getCurrApplication().getPackageName()));
        Button btnAgree = agreeView.findViewById(AndroidXUtils.getCurrApplication().getResources()
                .getIdentifier("btn_agree", "id",
                        AndroidXUtils.getCurrApplication().getPackageName()));
        // setOnClickListener replaces the previous listener, so rebinding on every show leaves one
        // handler per button rather than stacking them.
        btnNoAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeDialog.dismiss();
                Map<String, String> map = new HashMap<>();
                map.put("type", "realname");
                BranelinSDKEvents.logCustomEvent("click_gx_refuse", map);
            }
        });
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeDialog.dismiss();
                Map<String, String> map = new HashMap<>();
                map.put("type", "realname");
                BranelinSDKEvents.logCustomEvent("click_gx_confirm", map);
                // The prompt only opens while protocolAgreed is false, so this hands readProtocol
                // the unticked state with both drawables and stores the state it returns, which
                // lets the next confirm tap pass the gate.
                protocolAgreed = baseView.readProtocol(protocolAgreed, ivRead, ResourceUtil.getResourceDrawable(baseView.getActivity(), "v2_weixuanzhong"), ResourceUtil.getResourceDrawable(baseView.getActivity(), "v2_xuanzhong"));
            }
        });
        agreeView.findViewById(AndroidXUtils.getCurrApplication().getResources()
                .getIdentifier("tv_user_agreement", "id",
                        AndroidXUtils.getCurrApplication().getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseView.openUserProtocol(0, Color.BLACK);
            }
        });
        agreeView.findViewById(AndroidXUtils.getCurrApplication().getResources()
                .getIdentifier("tv_privacy_policy", "id",
                        AndroidXUtils.getCurrApplication().getPackageName())).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseView.openPrivacyProtocol(0, Color.BLACK);
            }
        });
    }

    /**
     * 开始实名认证流程
     */
    public void checkRealName() {
        // Starts the flow with the loading indicator shown; all later UI follows from the query
        // result.
        queryRealNameInfo(true);
    }

    /**
     * 展示实名认证结果对话框(实名认证成功、限制登入、服务器错误)
     *
     * @param result 3种结果
     */
    void showResultDialog(RealNameUIManager.ResultRealName result) {
        // Builds a fresh view on every call, so the listeners set below belong only to this dialog
        // instance.
        Activity context = baseView.getActivity();

        View dialogView = ResourceUtil.getResourceView(context, "realname_retcange", null);
        TextView tv_lower_hint = dialogView.findViewById(ResourceUtil.getResourceViewID(context, "tv_lower_hint"));
        Button btn_confirm = dialogView.findViewById(ResourceUtil.getResourceViewID(context, "btn_confirm_lower"));

        switch (result) {
            case REALNAME_SUCC:
                tv_lower_hint.setText(ResourceUtil.getResourceString(context, "realname_compelted"));
                // Confirming success dismisses the notice and queries again without a loading
                // indicator, so the next state comes from the server; a Normal answer, for
                // example, leads to showLimitNotLoginDialog and then to allowEntryGame.
                btn_confirm.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    protected void onThrottledClick(View v) {
                        resultDialog.dismiss();
                        Map<String, String> map = new HashMap<>();
                        map.put("from", "realname_succ");
                        BranelinSDKEvents.logCustomEvent("click_realname_confirm", map);
                        queryRealNameInfo(false);
                    }
                });
                BranelinSDKEvents.logCustomEvent("show_realname_succ", null);
                break;
            case LIMIT_LOGIN:
                tv_lower_hint.setText(ResourceUtil.getResourceString(context, "qian_zhi_xia_xian"));
                btn_confirm.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    protected void onThrottledClick(View v) {
                        Map<String, String> map = new HashMap<>();
                        map.put("from", "forcelogout");
                        BranelinSDKEvents.logCustomEvent("click_realname_confirm", map);
                        // Reports the blocked entry before closing the app; forceCloseApp comes
                        // last, so the event log and limitEntry run first.
                        RealNameUIManager.getInstance().limitEntry();
                        resultDialog.dismiss();
                        AppUtils.forceCloseApp(baseView.getActivity());
                    }
                });
                BranelinSDKEvents.logCustomEvent("show_realname_view", new HashMap<String, String>() {{
                    put("from", "limit_entry_game");
                }});
                break;
            case SERVER_ERROR:
                tv_lower_hint.setText(ResourceUtil.getResourceString(context, "retry_serve"));
                // Retries the whole query with the loading indicator, which can end on this same
                // error dialog again if the server still fails.
                btn_confirm.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    protected void onThrottledClick(View v) {
                        resultDialog.dismiss();
                        queryRealNameInfo(true);
                    }
                });
                break;
        }

        // Removes the previous result notice so a repeated query does not stack notices.
        if (resultDialog != null) {
            resultDialog.dismiss();
        }
        resultDialog = ViewUtil.addDialog(dialogView, baseView.getActivity());
    }

    /**
     * 设置回调并开始查询实名认证信息
     */
    @Deprecated
    public void setCallbackListener(UICommonListener<Object, RealNameUIManager.ResultRealName> listener) {
        // The listener is stored before the query starts, so the callback of this same query can
        // already reach it.
        callbackListener = listener;
        queryRealNameInfo(true);
    }

    /**
     * 查询实名认证信息 , 根据返回值进行展示对话框
     */
    void queryRealNameInfo(boolean showLoadingDialog) {
        // Maps each query outcome to UI; only success and LIMIT notify listeners, and every other
        // handled result opens a dialog.
        RealNameUIManager.getInstance().queryRealnameInfo(baseView, showLoadingDialog, new UICommonListener<Object, RealNameUIManager.ResultRealName>() {
            @Override
            public void success(Object o) {
                // On success both the external listener and BaseView's uiListener are told, and
                // either may be null.
                if (callbackListener != null) {
                    callbackListener.success(null);
                }
                if (baseView.uiListener != null) {
                    baseView.uiListener.onCallBack(UIListener.CallBackType.AddictionNormal,"");
                }
            }

            @Override
            public void failed(RealNameUIManager.ResultRealName result) {
                // Example trace: NOT_REALNAME opens the form; after submission a REALNAME_SUCC
                // result closes the form and shows the success notice, whose button queries again.
                switch (result) {
                    case NOT_REALNAME:
                        showRealNameAuthDialog();
                        break;
                    case REALNAME_SUCC:
                        authDialog.dismiss();
                        showResultDialog(RealNameUIManager.ResultRealName.REALNAME_SUCC);
                        break;
                    // Normal reuses the limit dialog with success text, whose button dismisses it
                    // and calls allowEntryGame.
                    case Normal:
                        showLimitNotLoginDialog(RealNameUIManager.ResultRealName.REALNAME_SUCC);
                        break;
                    case LIMIT_LOGIN:
                        showResultDialog(RealNameUIManager.ResultRealName.LIMIT_LOGIN);
                        break;
                    case LIMIT_NOT_LOGIN:
                        showLimitNotLoginDialog(RealNameUIManager.ResultRealName.LIMIT_NOT_LOGIN);
                        break;
                    case SERVER_ERROR:
                        showResultDialog(RealNameUIManager.ResultRealName.SERVER_ERROR);
                        break;
                    // LIMIT shows no dialog here and only forwards the result, reported to
                    // uiListener as Addiction.
                    case LIMIT:
                        if (callbackListener != null) {
                            callbackListener.failed(result);
                        }
                        if (baseView.uiListener != null) {
                            baseView.uiListener.onCallBack(UIListener.CallBackType.Addiction,"");
                        }
                        break;
                }
            }
        });
    }

    /**
     * 显示实名认证对话框
     */
    void showRealNameAuthDialog() {
        // Creates a new form each time; earlier input is not kept, but protocolAgreed is.
        View dialogView = ResourceUtil.getResourceView(baseView.getActivity(), "realname_auth", null);

        EditText et_name = dialogView.findViewById(ResourceUtil.getResourceViewID(baseView.getActivity(), "et_name"));
        EditText et_idnum = dialogView.findViewById(ResourceUtil.getResourceViewID(baseView.getActivity(), "et_idnum"));
        TextView tv_user = dialogView.findViewById(ResourceUtil.getResourceViewID(baseView.getActivity(), "tv_user"));
        TextView tv_privacy = dialogView.findViewById(ResourceUtil.getResourceViewID(baseView.getActivity(), "tv_privacy"));
        TextView tv_join_qq = dialogView.findViewById(ResourceUtil.getResourceViewID(baseView.getActivity(), "tv_join_qq"));
        Button btn_confirm = dialogView.findViewById(ResourceUtil.getResourceViewID(baseView.getActivity(), "btn_confirm_realName"));
        ImageView ivRead = dialogView.findViewById(ResourceUtil.getResourceViewID(baseView.getActivity(), "iv_read"));
        LinearLayout ll_root = dialogView.findViewById(ResourceUtil.getResourceViewID(baseView.getActivity(), "ll_root"));
        // Tapping empty space in the root layout hides the soft keyboard.
        ll_root.setOnClickListener(view -> ViewUtil.hideKeyboard(baseView.getActivity()));
        // Toggles the agreement checkbox; readProtocol receives the current state and both images
        // and returns the new state.
        ivRead.setOnClickListener(view -> protocolAgreed = baseView.readProtocol(protocolAgreed, ivRead, ResourceUtil.getResourceDrawable(baseView.getActivity(), "v2_weixuanzhong"), ResourceUtil.getResourceDrawable(baseView.getActivity(), "v2_xuanzhong")));
        btn_confirm.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                // Hides the keyboard before either the prompt or the request, so it does not cover
                // the dialog that follows.
                ViewUtil.hideKeyboard(baseView.getActivity());
                // Submission is blocked until the agreement is accepted, and the prompt is offered
                // instead.
                if (!protocolAgreed) {
                    showAgreeTip(ivRead);
                    return;
                }
                // Sends the raw name and ID text as typed; the outcome of the request arrives
                // elsewhere, and only the retry delay comes back here.
                RealNameUIManager.getInstance().realnameAuthentication(baseView, et_name.getText().toString(), et_idnum.getText().toString(), new RealNameUIManager.RetryCallback() {
                    @Override
                    public void retryAfter(int time) {
                        // When the server asks to wait, starts a countdown of the given time on
                        // the confirm button, with the label text passed in.
                        TimeUtils.countTimer(baseView.getActivity(), btn_confirm, "认证", time).start();
                    }
                });
            }
        });

        tv_user.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                // 启动webview 打开用户服务条款
                TermManager.getInstance().showUserPolicyWebView(baseView.getActivity());
            }
        });
        tv_privacy.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                // 启动webview 打开用户隐私协议
                TermManager.getInstance().showPrivacyPolicyWebView(baseView.getActivity());

            }
        });
        tv_join_qq.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                // The loading view is removed only in the launcher's success callback.
                baseView.addLoadingView(baseView.getActivity());
                BranelinSDKCustomerManager.launchCustomer(baseView.getActivity(), new BranelinSDKCustomerManager.OpenLaunchCustomer() {
                    @Override
                    public void success() {
                        baseView.removeLoadingView(baseView.getActivity());
                    }
                }, 0);
            }
        });
        // Replaces any form already on screen, for example when a query is repeated.
        if (authDialog != null) {
            authDialog.dismiss();
        }
        authDialog = ViewUtil.addDialog(dialogView, baseView.getActivity());

        BranelinSDKEvents.logCustomEvent("realname_show_view", null);
    }

    /**
     * 禁止进入游戏或实名认证成功的提示对话框
     */
    void showLimitNotLoginDialog(RealNameUIManager.ResultRealName result) {
        // Shared by two cases: REALNAME_SUCC lets the player in, and LIMIT_NOT_LOGIN blocks entry
        // and exits.
        View dialogView = ResourceUtil.getResourceView(baseView.getActivity(), "realname_limit_not_login", null);
        Button btn_confirm = dialogView.findViewById(ResourceUtil.getResourceViewID(baseView.getActivity(), "btn_confirm_height"));
        TextView tv_height_hint_title = dialogView.findViewById(ResourceUtil.getResourceViewID(baseView.getActivity(), "tv_height_hint_title"));

        switch (result) {
            case REALNAME_SUCC:
                tv_height_hint_title.setText(ResourceUtil.getResourceString(baseView.getActivity(), "real_auth_succ"));
                btn_confirm.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    protected void onThrottledClick(View v) {
                        limitNotLoginDialog.dismiss();
                        // Dismisses first, then lets the game continue; this is the only path in
                        // this code that calls allowEntryGame.
                        RealNameUIManager.getInstance().allowEntryGame();
                    }
                });
                break;
            case LIMIT_NOT_LOGIN:
                tv_height_hint_title.setText(ResourceUtil.getResourceString(baseView.getActivity(), "wu_fa_jin_xing"));
                btn_confirm.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    protected void onThrottledClick(View v) {
                        // Records the block before closing the app, in the same order as the
                        // LIMIT_LOGIN branch of showResultDialog.
                        RealNameUIManager.getInstance().limitEntry();
                        limitNotLoginDialog.dismiss();
                        AppUtils.forceCloseApp(baseView.getActivity());
                    }
                });
                BranelinSDKEvents.logCustomEvent("show_realname_view", new HashMap<String, String>() {{
                    put("from", "limit_not_entry_game");
                }});
                break;
        }

        // Keeps at most one limit dialog on screen.
        if (limitNotLoginDialog != null) {
            limitNotLoginDialog.dismiss();
        }
        limitNotLoginDialog = ViewUtil.addDialog(dialogView, baseView.getActivity());
    }

}
