package com.branelin.sdk.customer;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.branelin.sdk.base.UnreadMessageTaskLooper;
import com.branelin.sdk.login.CommonLoginManager;

import java.util.List;
import java.util.Map;

/**
 * Single shared holder of one unread-message looper, created on the first getInstance call.
 */
public class CSerLoopManager {
    private UnreadMessageTaskLooper looper;
    private static CSerLoopManager manager;

    private CSerLoopManager() {
        looper = new UnreadMessageTaskLooper(60);
    }

    public static CSerLoopManager getInstance() {
        if (manager == null) {
            manager = new CSerLoopManager();
        }
        return manager;
    }

    /**
     * Replaces any earlier looper callback. The list is kept by reference, so later changes to it
     * are seen on each update.
     */
    public void setListener(final List<BranelinSDKCustomerUnreadMessageCallback> branelinSDKCustomerUnreadMessageCallbackList) {
        looper.setUnreadMessageCallback(new UnreadMessageTaskLooper.UnreadMessageCallback() {
            @Override
            public void onUnreadMessageUpdate(final Map<String, Integer> newMessageMap) {
                // Updates are delivered to listeners on the main thread.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        for (BranelinSDKCustomerUnreadMessageCallback branelinSDKCustomerUnreadMessageCallback : branelinSDKCustomerUnreadMessageCallbackList) {
                            branelinSDKCustomerUnreadMessageCallback.onUnreadMessageUpdate(newMessageMap);
                        }
                    }
                });
            }

            @Override
            public void onUnreadMessageNull() {
                for (BranelinSDKCustomerUnreadMessageCallback branelinSDKCustomerUnreadMessageCallback : branelinSDKCustomerUnreadMessageCallbackList) {
                    branelinSDKCustomerUnreadMessageCallback.onUnreadMessageNull();
                }
            }
        });
    }

    /**
     * Polling starts only when customer service is enabled and an account is logged in; otherwise
     * this only logs.
     */
    public void starListen() {
        if (CSerManager.isEnableCustomer()) {
            if (CommonLoginManager.getInstance().getCurrentAccount() != null) {
                LogUtil.d("UnreadMessage---start loop");
                looper.startLoop();
            } else {
                LogUtil.d("Customer service system---SDK is not logged in");
            }
        } else {
            LogUtil.d("Customer service system is not enabled");
        }
    }

    /**
     * Stopping checks only the enabled flag, not the login state.
     */
    public void stopListen() {
        if (CSerManager.isEnableCustomer()) {
            LogUtil.d("UnreadMessage---stop loop");
            looper.stopLoop();
        } else {
            LogUtil.d("Customer service system is not enabled");
        }
    }
}
