/*
 * Handles the result of the one-off heartbeat that QueryCallback requests for a verified player
 * under 18. A NORMAL status either lets the player in (when the query was a reset) or reports
 * Normal. It then starts the manager's 60-second handler recheck and turns on prevention. Any
 * other status reports LIMIT_NOT_LOGIN.
 */
package com.valderia.ui.inner;

import com.valderia.core.utils.LogUtil;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.realname.BranelinSDKRealNameHeartBeatCallback;
import com.branelin.sdk.realname.BranelinSDKRealNameManager;
import com.branelin.sdk.realname.BranelinSDKRealnameHeartBeat;

class HeartBeatCallback implements BranelinSDKRealNameHeartBeatCallback {
    final QueryCallback queryCallback;

    HeartBeatCallback(QueryCallback queryCallback) {
        this.queryCallback = queryCallback;
    }

    @Override
    public void onFail(BranelinSDKError branelinSDKError) {
        // QueryCallback already removed the loading view before requesting this heartbeat, so
        // failure only needs the error toast and the SERVER_ERROR result.
        queryCallback.view.SDKErrorToast(branelinSDKError);
        if (queryCallback.manager.addictionCallBack != null) queryCallback.manager.addictionCallBack.failed(RealNameUIManager.ResultRealName.SERVER_ERROR);
    }

    @Override
    public void onSuccess(BranelinSDKRealnameHeartBeat branelinSDKRealnameHeartBeat) {
        // The status comes from the static getStatus, the same check the manager's handler repeats
        // every minute.
        if (BranelinSDKRealnameHeartBeat.getStatus() == BranelinSDKRealnameHeartBeat.Status.NORMAL) {
            LogUtil.i("ui", "queryRealnameInfo--NORMAL-1");

            if (queryCallback.reset) {
                queryCallback.manager.allowEntryGame();
            } else {
                if (queryCallback.manager.addictionCallBack != null) queryCallback.manager.addictionCallBack.failed(RealNameUIManager.ResultRealName.Normal);
            }
            // Message 0 after 60 000 ms starts the handler loop in RealNameUIManager, which keeps
            // rescheduling itself while the status stays NORMAL.
            queryCallback.manager.mHandler.sendEmptyMessageDelayed(0, 60 * 1000);
            BranelinSDKRealNameManager.getInstance().openPrevention();
        } else {
            if (queryCallback.manager.addictionCallBack != null) queryCallback.manager.addictionCallBack.failed(RealNameUIManager.ResultRealName.LIMIT_NOT_LOGIN);
        }
    }
}
