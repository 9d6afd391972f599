/*
 * Receives the answer to the real-name query started by RealNameUIManager.queryRealnameInfo and
 * clears the loading view that call added. It turns the reported status into game entry, a further
 * heartbeat check or a failed result on the manager's listener. It keeps the view, the manager and
 * the reset flag so HeartBeatCallback can reach them through this object. Every listener call is
 * skipped when the manager holds no listener.
 */
package com.valderia.ui.inner;

import com.valderia.core.utils.LogUtil;
import com.valderia.ui.BaseView;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.realname.BranelinSDKRealNameInfo;
import com.branelin.sdk.realname.BranelinSDKRealNameInfoCallback;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;

class QueryCallback implements BranelinSDKRealNameInfoCallback {
    final BaseView view;
    /**
     * True when the query replaced the listener; HeartBeatCallback uses it to choose between
     * allowEntryGame and reporting Normal.
     */
    final boolean reset;
    final RealNameUIManager manager;

    QueryCallback(RealNameUIManager manager, BaseView view, boolean reset) {
        this.manager = manager;
        this.view = view;
        this.reset = reset;
    }

    @Override
    public void onFail(BranelinSDKError branelinSDKError) {

        view.removeLoadingView(view.getActivity());
        view.SDKErrorToast(branelinSDKError);
        if (manager.addictionCallBack != null) manager.addictionCallBack.failed(RealNameUIManager.ResultRealName.SERVER_ERROR);
    }

    @Override
    public void onSuccess(BranelinSDKRealNameInfo info) {
        LogUtil.e("ui", "queryRealnameInfo--身份验证成功：" + info);
        view.removeLoadingView(view.getActivity());
        switch (info.getStatus()) {
            case Verified:
            case IDExist:
                LogUtil.e("ui", "queryRealnameInfo Verified IDExist");
                // Under-18 players need a heartbeat before entry; for example getAge() 16 goes
                // through HeartBeatCallback, while 18 enters directly.
                if (BranelinSDKRealNameManager.getInstance().getAge() < 18) {
                    BranelinSDKRealNameManager.getInstance().heartBeatOnceImmediately(new HeartBeatCallback(this));
                } else {
                    manager.allowEntryGame();
                }
                break;
            case NotAuthentication:
            case VerifyFailed:
            case IDIllegal:
                view.showToastViewWithView("您还没实名认证，请认证！");
                if (manager.addictionCallBack != null) manager.addictionCallBack.failed(RealNameUIManager.ResultRealName.NOT_REALNAME);
                break;
            case Verifying:
                LogUtil.d("ui", "queryRealnameInfo--Verifying");
                // Both steps run: allowEntryGame notifies success only if entry was not yet
                // granted, and Verifying is then still reported through failed.
                manager.allowEntryGame();//认证中，可以先进游戏
                if (manager.addictionCallBack != null) manager.addictionCallBack.failed(RealNameUIManager.ResultRealName.Verifying);

                break;
            case VerifyFailedOverTimes:
                view.showToastViewWithView("身份正在审核，请稍后重试");
                if (manager.addictionCallBack != null) manager.addictionCallBack.failed(RealNameUIManager.ResultRealName.VerifyFailedOverTimes);
                break;
            case SysBusy:
            // SysBusy and UnDefined share one toast and both report UnDefined.
            case UnDefined:
                view.showToastViewWithView("系统繁忙，请稍后重试");
                if (manager.addictionCallBack != null) manager.addictionCallBack.failed(RealNameUIManager.ResultRealName.UnDefined);
                break;
        }
    }
}
