/*
 * Runs in-app purchasing as a singleton: init keeps the Activity context, registers a login
 * listener and starts, or defers, a polling loop. When a login finishes, the listener maps the
 * distributor to one or two pay managers, prefetches the item catalog and resends consume requests
 * for orders still marked in preferences. The polling handler fetches consumable and subscription
 * purchases from the server, diffs them against keyed caches and reports new or changed items to
 * the registered callbacks, with the delay growing after each successful round. startPayment waits
 * on a background thread until the catalog fetch ends, retries it a bounded number of times, then
 * opens the payment-method list on the main thread and maps the chosen pay manager's result codes
 * onto the caller's callback and analytics events. The caches, catalog latch, poll interval and
 * event flags are shared across these paths, and other methods read the context and looper that
 * init sets.
 */
package com.branelin.sdk.purchase.func;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valderia.core.config.ApplicationContextHolder;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ToastUtil;
import com.branelin.addition_event.HMHelper;
import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.SDKEventBusMsgInfo;
import com.branelin.core.info.ShowFbEmailBindUIInfo;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.task.CmdConsumePurchased;
import com.branelin.sdk.commond.task.CmdGetPurchasedItems;
import com.branelin.sdk.commond.task.CmdPaymentRecord;
import com.branelin.sdk.commond.task.CmdPurchaseGetCatalog;
import com.branelin.sdk.listener.SDKUIDismissListener;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.branelin.sdk.purchase.RestoreSubscriptionListener;
import com.branelin.sdk.purchase.BranelinSDKPaymentCallback;
import com.branelin.sdk.purchase.BranelinSDKPaymentInfo;
import com.branelin.sdk.purchase.BranelinSDKPaymentItemDetails;
import com.branelin.sdk.purchase.BranelinSDKPaymentManager;
import com.branelin.sdk.purchase.BranelinSDKPaymentMethods;
import com.branelin.sdk.purchase.BranelinSDKPurchasedItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItem;
import com.branelin.sdk.purchase.BranelinSDKSubscriptionItemUpdatedCallback;
import com.branelin.sdk.purchase.BranelinSDKUnconsumedItemUpdatedCallback;
import com.branelin.sdk.purchase.ali.AliPayManager;
import com.branelin.sdk.purchase.chn_h5.ChnH5PayManager;
import com.branelin.sdk.purchase.googlepay.GooglePayManager;
import com.branelin.sdk.purchase.hms.HmsPayManager;
import com.branelin.sdk.purchase.oppo.OppoPayManager;
import com.branelin.sdk.purchase.vivo.VivoPayManager;
import com.branelin.sdk.purchase.web.WebPayManager;
import com.branelin.sdk.purchase.wechat.WeChatPayManager;
import com.branelin.sdk.special_popup.BasePopup;
import com.branelin.sdk.special_popup.PopupManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import branelin.AndroidXUtils;

/**
 * 管理内购的各个环节,包括查询商品详情,拉取已购商品
 */
public class SDKPurchaseDelegate {

    /**
     * Throttle window in milliseconds: a catalog or purchased-items fetch made within 30 s of the
     * previous call of the same kind is answered from the cache instead of the server.
     */
    private static final int INTERVAL = 30000;
    /**
     * Cap on catalog refetches in realStartPay. With 2: the first run finds an empty catalog, sets
     * the count to 1 and reruns; the second run finds it empty again, sets 2 and reruns; the third
     * run sees 2 >= 2 and fails the payment.
     */
    private static final int MAX_PAYMENT_RETRY_TIMES = 2;

    private static SDKPurchaseDelegate instance;

    /**
     * Setup that runs after each login it is registered for; init and waitToRecycle register it,
     * and it removes itself first, so a later login does not rerun it unless waitToRecycle adds it
     * again.
     */
    private final CommonLoginManager.OnLoginFinishedListener loginFinishedListener = new CommonLoginManager.OnLoginFinishedListener() {
        @Override
        public void loginFinished() {
            CommonLoginManager.getInstance().removeLoginFinishListener(this);
            // The prefix is the text before the first run of digits. Example: "DUAOS12" splits
            // into ["DUAOS"] and becomes GOOGLE_PLAY; "DUA7" gives "DUA" and becomes CHN_ANDROID.
            // A value made only of digits splits into an empty array, so the length check leaves
            // the prefix empty.
            distributor = SDKConfigManager.getInstance().getFinalDistributor(context);
            String[] parts = distributor.split("\\d+");
            String prefix = "";
            if (parts.length > 0) {
                prefix = parts[0];
            }
            LogUtil.d("purchase", "SDK login finished---distributor：" + distributor + "---prefix:" + prefix);
            // The prefix must equal the literal exactly, so "DUAOS5" matches only this first test
            // and not the "DUA" one.
            if (prefix.equals("DUAOS")) {
                distributor = "GOOGLE_PLAY";
            }
            if (prefix.equals("DUA")) {
                distributor = "CHN_ANDROID";
            }
            BasePayManager paymentInstance = null;
            BasePayManager paymentWeChatInstance = null;
            // CHN_ANDROID is the only case that initialises two managers; a distributor matching
            // no case initialises none, and both init blocks below are skipped.
            switch (distributor) {
                case "CHN_ANDROID":
                    paymentInstance = AliPayManager.getInstance();
                    paymentWeChatInstance = WeChatPayManager.getInstance();
                    break;
                case "OVERSEA_HUAWEI":
                    paymentInstance = HmsPayManager.getInstance();
                    break;
                case "GOOGLE_PLAY":
                    paymentInstance = GooglePayManager.getInstance();
                    break;
                case "OPPO":
                    paymentInstance = OppoPayManager.getInstance();
                    break;
                case "VIVO":
                    paymentInstance = VivoPayManager.getInstance();
                    break;
            }

            if (paymentInstance != null) {
                paymentInstance.paymentInit(context, new BasePayManager.OnPayResultInternalListener() {
                    @Override
                    public void onSuccess(int errorCode) {
                        // Only result code 104 acts here: it restarts polling at the 1 s interval.
                        // Failures during init are ignored.
                        if (errorCode == 104) {
                            LogUtil.d("purchase", "支付模块初始化，SDK成功调用服务器验证票据接口后将重置间隔时间为1s，且重新加长");
                            resetLoopIntervalTime();
                        }
                    }

                    @Override
                    public void onFail(int errorCode, BranelinSDKError error) {
                    }
                });
            }

            if (paymentWeChatInstance != null) {
                paymentWeChatInstance.paymentInit(context, new BasePayManager.OnPayResultInternalListener() {
                    @Override
                    public void onSuccess(int errorCode) {
                        if (errorCode == 104) {
                            LogUtil.d("purchase", "支付模块2初始化，SDK成功调用服务器验证票据接口后将重置间隔时间为1s，且重新加长");
                            resetLoopIntervalTime();
                        }
                    }

                    @Override
                    public void onFail(int errorCode, BranelinSDKError error) {
                    }
                });
            }

            // The catalog is prefetched only while the cache is empty. Null ids ask for the whole
            // catalog, and the fetch counts down priceFetchedLatch, which a waiting realStartPay
            // needs.
            if (cachedPaymentItemMap.size() == 0) {
                fetchPaymentItemDetails(null, null);
            }

            // An order id stored as a preferences key means consumePurchase sent a request that
            // has not yet succeeded. If the server still lists that order as unconsumed, the
            // consume is sent again. Items without the key are left for the game to consume.
            fetchUnconsumedPurchasedItems(characterID, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
                @Override
                public void success(List<BranelinSDKPurchasedItem> data) {
                    for (BranelinSDKPurchasedItem itemPurchased : data) {
                        if (PreferencesUtil.containsKey(context, itemPurchased.getSdkOrderID())) {
                            LogUtil.i("purchase", "sdk主动消耗未消耗成功的订单");
                            consumePurchase(itemPurchased.getSdkOrderID());
                        }
                    }
                }

                @Override
                public void failure(BranelinSDKError e) {
                }
            });

            // waitingLoop is set when checkLoopStatus found no login or when waitToRecycle stopped
            // polling. Here the loop resumes after the current interval, using the logged-in
            // account's game account id if no character id was set.
            if (waitingLoop) {
                // 如果sdk尚未登录时，以登录回调时获得的characterId为准
                if (StringUtil.isBlank(characterID)) {
                    CommonAccount currentAccount = CommonLoginManager.getInstance().getCurrentAccount();
                    characterID = currentAccount.getGameAccountId();
                }
                waitingLoop = false;
                looper.sendEmptyMessageDelayed(0, loopIntervalTime);
            }

            // Runs on every login-finish pass, so purchase records are re-logged as events each
            // time this listener fires.
            checkPaymentRecord();
        }

    };

    //轮询Handler
    private static class CheckPurchasedLooper extends Handler {
        private final WeakReference<SDKPurchaseDelegate> reference;
        /**
         * Per-round guards, cleared when a message arrives. Both the consumable and the
         * subscription callbacks call checkUpdateLoopTime and checkLaunchLoop, so without them the
         * interval would grow twice and two next polls would be queued.
         */
        boolean hasUpdateLoopTime;
        boolean hasLoopLaunched;

        CheckPurchasedLooper(SDKPurchaseDelegate instance) {
            super(Looper.getMainLooper());
            reference = new WeakReference<>(instance);
        }

        /**
         * Only the first successful callback of a round lengthens the interval; a round where both
         * fetches fail keeps it unchanged.
         */
        void checkUpdateLoopTime() {
            if (!hasUpdateLoopTime) {
                hasUpdateLoopTime = true;
                reference.get().updateLoopIntervalTime();
            }
        }

        /**
         * Whichever callback finishes first queues the next poll, with whatever loopIntervalTime
         * holds at that moment. On success the interval has already grown, because
         * checkUpdateLoopTime is called before this.
         */
        void checkLaunchLoop() {
            if (!hasLoopLaunched) {
                hasLoopLaunched = true;
                reference.get().looper.sendEmptyMessageDelayed(0, reference.get().loopIntervalTime);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            hasUpdateLoopTime = false;
            hasLoopLaunched = false;
            super.handleMessage(msg);
            final SDKPurchaseDelegate manager = reference.get();
            if (manager != null) {
                // A null character id makes getPurchasedItemsFromServer fall back to the
                // characterID field. Both listeners are passed, so one server request feeds both
                // callbacks below.
                manager.getPurchasedItemsFromServer(null, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
                    @Override
                    public void success(List<BranelinSDKPurchasedItem> dataList) {
                        LogUtil.d("purchase", "轮询中，已购消耗型商品拉取成功：" + dataList);
                        checkUpdateLoopTime();
                        boolean flag = false;
                        final List<BranelinSDKPurchasedItem> unConsumePurchaseItem = new ArrayList<>();
                        for (BranelinSDKPurchasedItem item : dataList) {
                            // Consume state 0 marks an unconsumed item. flag turns true only for
                            // order ids not yet in the cache, while unConsumePurchaseItem gets
                            // every unconsumed item that has no preferences entry, meaning no
                            // consume request is pending for it.
                            if (item.getConsumeState() == 0) {
                                if (!manager.listCachedUnconsumedPurchasedItems.containsKey(item.getSdkOrderID())) {
                                    manager.listCachedUnconsumedPurchasedItems.put(item.getSdkOrderID(), item);
                                    flag = true;
                                }

                                if (StringUtil.isBlank(PreferencesUtil.getString(manager.context, item.getSdkOrderID()))) {
                                    unConsumePurchaseItem.add(item);
                                }
                            }
                        }
                        LogUtil.d("purchase", "已购未消耗商品缓存：" + manager.listCachedUnconsumedPurchasedItems + "---flag:" + flag + "---unConsumePurchaseItem size:" + unConsumePurchaseItem.size());
                        // The callback fires only when something new appeared and at least one
                        // item is not pending consumption, and it receives all such items, not
                        // only the new ones. Example: cache holds A; the server returns unconsumed
                        // A and B with no preferences entries, so flag is true and the list is [A,
                        // B].
                        if (manager.unconsumedItemUpdatedCallback != null && flag && unConsumePurchaseItem.size() > 0) {
                            manager.unconsumedItemUpdatedCallback.unconsumedItemUpdated(unConsumePurchaseItem);
                            BranelinSDKEvents.logSDKInfo("SDK_unconsumedItemUpdatedWillCallback", new HashMap<String, List<String>>() {
                                {
                                    List<String> orderIds = new ArrayList<>();
                                    for (BranelinSDKPurchasedItem itemPurchased : unConsumePurchaseItem) {
                                        orderIds.add(itemPurchased.getSdkOrderID());
                                    }
                                    put("sdkOrderID", orderIds);
                                }
                            }, new BranelinSDKModuleInfo("sdk", "purchase"));
                        }

                        checkLaunchLoop();
                    }

                    @Override
                    public void failure(BranelinSDKError e) {
                        LogUtil.e("purchase", "轮询中，已购消耗型商品拉取失败" + e.toString());
                        // Domain code 5006 stops polling through waitToRecycle until the next
                        // login. Any other error queues the next poll with the unchanged interval.
                        if (e.getDomainCode() == 5006) {
                            manager.waitToRecycle();
                        } else {
                            checkLaunchLoop();
                        }
                    }
                }, new BranelinSDKCallback<List<BranelinSDKSubscriptionItem>>() {
                    @Override
                    public void success(List<BranelinSDKSubscriptionItem> dataList) {
                        LogUtil.d("purchase", "轮询中，已购订阅型商品拉取成功：" + dataList);
                        checkUpdateLoopTime();
                        boolean flag = false;
                        final List<BranelinSDKSubscriptionItem> updateItems = new ArrayList<>();
                        for (BranelinSDKSubscriptionItem item : dataList) {
                            // A subscription counts as updated when its order id is new or when
                            // its valid time, invalid time or state differs from the cached copy.
                            // Unlike the consumable path, only those changed items are passed to
                            // the callback.
                            if (!manager.listCachedSubscriptionPurchasedItems.containsKey(item.getSdkOrderID())) {
                                manager.listCachedSubscriptionPurchasedItems.put(item.getSdkOrderID(), item);
                                flag = true;
                                updateItems.add(item);
                            } else {
                                BranelinSDKSubscriptionItem existItem = manager.listCachedSubscriptionPurchasedItems.get(item.getSdkOrderID());
                                if (existItem != null && (existItem.getValidTime() != item.getValidTime() || existItem.getInvalidTime() != item.getInvalidTime() || existItem.getState() != item.getState())) {
                                    manager.listCachedSubscriptionPurchasedItems.put(item.getSdkOrderID(), item);
                                    flag = true;
                                    updateItems.add(item);
                                }
                            }
                        }

                        LogUtil.d("purchase", "已购订阅商品缓存：" + manager.listCachedSubscriptionPurchasedItems + "  flag:" + flag + " update items:" + updateItems);
                        // No size check is needed, because flag is set only together with an add
                        // to updateItems.
                        if (manager.subscriptionItemUpdatedCallback != null && flag) {
                            manager.subscriptionItemUpdatedCallback.subscriptionItemUpdated(updateItems);
                            BranelinSDKEvents.logSDKInfo("SDK_subscriptionItemUpdatedWillCallback", new HashMap<String, List<String>>() {
                                {
                                    List<String> orderIds = new ArrayList<>();
                                    for (BranelinSDKSubscriptionItem itemPurchased : updateItems) {
                                        orderIds.add(itemPurchased.getSdkOrderID());
                                    }
                                    put("sdkOrderID", orderIds);
                                }
                            }, new BranelinSDKModuleInfo("sdk", "purchase"));
                        }

                        checkLaunchLoop();

                    }

                    @Override
                    public void failure(BranelinSDKError e) {
                        LogUtil.e("purchase", "轮询中，已购订阅型商品拉取失败" + e.toString());
                        if (e.getDomainCode() == 5006) {
                            manager.waitToRecycle();
                        } else {
                            checkLaunchLoop();
                        }
                    }
                });
            }
        }
    }

    /**
     * Replaced by startPayment for each payment so that the mask covers that payment's Activity.
     */
    private MaskedPopup maskedPopup;
    private boolean hasInit;
    private Context context;
    /**
     * Set by the login listener after the prefix mapping, and passed to the payment list UI.
     */
    private String distributor;
    /**
     * Taken from the listener setters, or from the current account's game account id when blank;
     * used by getPurchasedItemsFromServer when no id is passed.
     */
    private String characterID;
    /**
     * Poll delay in milliseconds. Each successful round adds 15000 up to 180000, or sets 3000 in
     * frequent mode; resetLoopIntervalTime sets it back to 1000.
     */
    private int loopIntervalTime = 1000;
    private BranelinSDKUnconsumedItemUpdatedCallback unconsumedItemUpdatedCallback;
    private BranelinSDKSubscriptionItemUpdatedCallback subscriptionItemUpdatedCallback;
    private final Map<String, BranelinSDKPaymentItemDetails> cachedPaymentItemMap = new ConcurrentHashMap<>(); //商品详情
    /**
     * Last full consumable list from the server, returned by fetchAllPurchasedItems inside the
     * throttle window.
     */
    private final List<BranelinSDKPurchasedItem> listCachedPurchasedItems = new ArrayList<>(); //所有充值商品缓存
    private final List<BranelinSDKSubscriptionItem> listCachedSubscriptionItems = new ArrayList<>(); //所有订阅商品缓存
    /**
     * Unconsumed items keyed by sdk order id. The polling diff checks ids against this map, and
     * updateUnconsumedPurchasedItemsCache rebuilds it after a consume.
     */
    private final Map<String, BranelinSDKPurchasedItem> listCachedUnconsumedPurchasedItems = new HashMap<>(); //已购未消耗商品缓存结果集
    /**
     * Subscriptions keyed by sdk order id, used by polling to detect new items and changed times
     * or state.
     */
    private final Map<String, BranelinSDKSubscriptionItem> listCachedSubscriptionPurchasedItems = new HashMap<>(); //已购(订阅型)商品缓存结果集
    /**
     * True while polling waits for a login, which the login listener then uses to start the loop.
     */
    private boolean waitingLoop;
    private CheckPurchasedLooper looper;
    /**
     * Set once a game registers an update listener; only then do resetLoopIntervalTime and
     * startFrequentlyLoop reschedule polling.
     */
    private boolean isClient;
    private boolean isFrequentlyLoop;
    /**
     * Bound to the main looper, so getInstance also works on a thread without a Looper (the Unity
     * thread).
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Counted down when a catalog fetch ends, either way; realStartPay blocks on it. A latch
     * already at zero lets await return at once, so a retry installs a fresh one before fetching
     * again.
     */
    private CountDownLatch priceFetchedLatch = new CountDownLatch(1);
    /**
     * Makes checkLoopStatus run its setup once.
     */
    private boolean isCheckLoopStatus;
    /**
     * Timestamps of the last fetch calls; resetLoopTime zeroes them, so the next interval equals
     * the current time and exceeds 30 s.
     */
    private long lastFetchPaymentItemDetailsTime;
    private long lastFetchAllPurchasedItemsTime;
    private long lastFetchAllSubscriptionItemsTime;
    /**
     * Catalog retries done by the current payment; set back to 0 when a run finds the catalog or
     * when the retry cap fails the payment.
     */
    private final AtomicInteger curPaymentRetryTimes = new AtomicInteger(0);
    /**
     * True while a purchase event still needs its final logging; together with
     * isCloseFbEmailDialog it decides how sendPurchaseEvent flags the event.
     */
    private boolean isNeedLogPurchaseEvent;
    private boolean isCloseFbEmailDialog;

    /**
     * Type string of the last payment method chosen in the list, read by getPayType.
     */
    private String mPayType;

    private SDKPurchaseDelegate() {
    }

    public static SDKPurchaseDelegate getInstance() {
        if (instance == null) {
            instance = new SDKPurchaseDelegate();
        }
        return instance;
    }

    /**
     * Only the first call does any work. The context is cast to Activity for MaskedPopup, so it
     * must be an Activity.
     */
    public void init(Context context) {
        if (hasInit) {
            return;
        }
        hasInit = true;
        this.context = context;
        maskedPopup = new MaskedPopup((Activity) context, null);
        looper = new CheckPurchasedLooper(this);
        CommonLoginManager.getInstance().addLoginFinishListener(loginFinishedListener);
        // When already logged in, the login setup runs now while waitingLoop is still false, so it
        // does not start polling; checkLoopStatus below sends the first poll at once.
        if (isLoggedIn()) {
            loginFinishedListener.loginFinished();
        }
        checkLoopStatus();
        PaymentListManager.getInstance().initPaymentList(context);
        BranelinSDKEvents.logSDKInfo("SDK_paymentInit", new BranelinSDKModuleInfo("sdk", "purchase"));
    }

    /**
     * Clearing the cache makes the next poll treat every unconsumed item as new, so the new
     * callback receives the full current set.
     */
    public void setUnconsumedItemUpdatedListener(final String characterID, BranelinSDKUnconsumedItemUpdatedCallback unconsumedItemUpdatedCallback) {
        checkCharacterID(characterID);
        isClient = true;
        this.unconsumedItemUpdatedCallback = unconsumedItemUpdatedCallback;
        listCachedUnconsumedPurchasedItems.clear();

        BranelinSDKEvents.logSDKInfo("SDK_setUnconsumedItemUpdatedListener", new HashMap<String, String>() {{
            put("characterID", characterID);
        }}, new BranelinSDKModuleInfo("sdk", "purchase"));
    }

    /**
     * As with the unconsumed listener, clearing the cache makes the next poll report every current
     * subscription to the new callback.
     */
    public void setSubscriptionItemUpdatedListener(final String characterID, BranelinSDKSubscriptionItemUpdatedCallback subscriptionItemUpdatedCallback) {
        checkCharacterID(characterID);
        isClient = true;
        this.subscriptionItemUpdatedCallback = subscriptionItemUpdatedCallback;
        listCachedSubscriptionPurchasedItems.clear();

        BranelinSDKEvents.logSDKInfo("SDK_setSubscriptionItemUpdatedListener", new HashMap<String, String>() {{
            put("characterID",  characterID);
        }}, new BranelinSDKModuleInfo("sdk", "purchase"));
    }

    public void restoreSubscription(final RestoreSubscriptionListener listener) {
        if (!isLoggedIn() && listener != null) {
            listener.restoreFailed(BranelinSDKError.newBuilder(10049)
                    .setClientMessage("SDKIsNotLoggedIn")
                    .setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }

        // A successful restore resets polling to 1 s so that restored subscriptions show up on the
        // next poll.
        GooglePayManager.getInstance().getSubscriptionFromGoogle(context, new BasePayManager.OnRestoreSubsResultListener() {

            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.restoreSuccess();
                }
                LogUtil.d("purchase", "订阅恢复成功---重置轮询时间");
                resetLoopIntervalTime();
            }

            @Override
            public void onFail(BranelinSDKError error) {
                if (listener != null) {
                    listener.restoreFailed(error);
                }
            }
        });
    }

    /**
     * 重置各拉取接口的上次调用时间,下次拉取将直接请求服务器
     */
    public void resetLoopTime() {
        lastFetchPaymentItemDetailsTime = 0;
        lastFetchAllPurchasedItemsTime = 0;
        lastFetchAllSubscriptionItemsTime = 0;
    }

    /**
     * 拉取商品details信息, 30秒内重复调用且已有缓存时返回缓存.
     *
     * @param itemIDs  传null的话,返回的结果中包含服务端所有的商品.传空数组,返回结果为空.传具体的itemID,返回对应的details
     * @param listener 请求结果回调
     */
    public void fetchPaymentItemDetails(final String[] itemIDs, final BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>> listener) {
        // The timestamp is updated even when the cache answers, so repeated calls keep extending
        // the window. Example: with a filled cache, calls at 0 s, 20 s and 40 s make the last two
        // each 20 s apart, and both return cached data.
        long current = System.currentTimeMillis();
        long interval = current - lastFetchPaymentItemDetailsTime;
        lastFetchPaymentItemDetailsTime = current;
        // An empty cache always goes to the server, whatever the interval.
        if (interval < INTERVAL && cachedPaymentItemMap.size() > 0) {
            if (listener != null) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.success(paymentItemFilter(itemIDs));
                    }
                });
            }

            BranelinSDKEvents.logSDKInfo("SDK_paymentItemDetailsFetchFrequently", new BranelinSDKModuleInfo("sdk", "purchase"));
        } else {
            getPaymentItemFromServer(itemIDs, listener);
        }
        BranelinSDKEvents.logSDKInfo("SDK_fetchPaymentItemDetailsCalled", new BranelinSDKModuleInfo("sdk", "purchase"));
    }

    /**
     * 拉取已购未消耗商品
     *
     * @param characterID 角色id
     * @param listener    请求结果回调
     */
    public void fetchUnconsumedPurchasedItems(final String characterID, final BranelinSDKCallback<List<BranelinSDKPurchasedItem>> listener) {
        // Reuses fetchAllPurchasedItems, so the same 30 s cache applies, and keeps only items
        // whose consume state is 0.
        if (!isLoggedIn()) {
            listener.failure(BranelinSDKError.newBuilder(10049)
                    .setClientMessage("SDKIsNotLoggedIn")
                    .setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }

        fetchAllPurchasedItems(characterID, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
            @Override
            public void success(List<BranelinSDKPurchasedItem> data) {
                if (listener != null) {
                    List<BranelinSDKPurchasedItem> unconsumedList = new ArrayList<>();
                    for (BranelinSDKPurchasedItem item : data) {
                        if (item.getConsumeState() == 0) {
                            unconsumedList.add(item);
                        }
                    }
                    listener.success(unconsumedList);
                }
            }

            @Override
            public void failure(BranelinSDKError e) {
                if (listener != null) {
                    listener.failure(e);
                }
            }
        });
    }

    /**
     * 拉取所有已购商品
     *
     * @param tempCharacterID 角色id
     * @param listener        请求结果回调
     */
    public void fetchAllPurchasedItems(final String tempCharacterID,
                                       final BranelinSDKCallback<List<BranelinSDKPurchasedItem>> listener) {
        if (!isLoggedIn()) {
            listener.failure(BranelinSDKError.newBuilder(10049)
                    .setClientMessage("SDKIsNotLoggedIn")
                    .setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }

        // Unlike the catalog, this uses a strict greater-than test and no cache-size check. The
        // first call sees lastFetchAllPurchasedItemsTime at 0 and always reaches the server;
        // within 30 s it returns whatever listCachedPurchasedItems holds at that moment.
        CommonAccount currentAccount = CommonLoginManager.getInstance().getCurrentAccount();
        long current = System.currentTimeMillis();
        long interval = current - lastFetchAllPurchasedItemsTime;
        lastFetchAllPurchasedItemsTime = current;
        if (interval > INTERVAL) {
            // A blank id falls back to the logged-in account's game account id.
            String characterID = StringUtil.isBlank(tempCharacterID) ? currentAccount.getGameAccountId() : tempCharacterID;
            // The subscription listener is null, so only the consumable result is reported and
            // only the consumable cache is refreshed.
            getPurchasedItemsFromServer(characterID, listener, null);
        } else {
            LogUtil.d("purchase", "Pull purchased items from the cache");
            if (listener != null) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    public void run() {
                        listener.success(listCachedPurchasedItems);
                    }
                });
            }
            BranelinSDKEvents.logSDKInfo("SDK_purchasedItemsReturnCache", new HashMap<String, String>() {{
                put("characterID",  tempCharacterID);
            }}, new BranelinSDKModuleInfo("sdk", "purchase"));
        }
    }

    /**
     * 拉取所有已购订阅型商品
     *
     * @param tempCharacterID 角色id
     * @param listener        请求结果回调
     */
    public void fetchAllPurchasedSubscriptionItems(String tempCharacterID, final BranelinSDKCallback<List<BranelinSDKSubscriptionItem>> listener) {
        if (!isLoggedIn()) {
            listener.failure(BranelinSDKError.newBuilder(10049)
                    .setClientMessage("SDKIsNotLoggedIn")
                    .setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }
        // Same throttle as for consumables, but with its own timestamp, so a consumable fetch does
        // not block a subscription fetch.
        CommonAccount currentAccount = CommonLoginManager.getInstance().getCurrentAccount();
        long current = System.currentTimeMillis();
        long interval = current - lastFetchAllSubscriptionItemsTime;
        lastFetchAllSubscriptionItemsTime = current;
        if (interval > INTERVAL) {
            String characterID = StringUtil.isBlank(tempCharacterID) ? currentAccount.getGameAccountId() : tempCharacterID;
            // Only the subscription listener is passed, so only listCachedSubscriptionItems is
            // refreshed.
            getPurchasedItemsFromServer(characterID, null, listener);
        } else {
            LogUtil.d("purchase", "Pull subscription items from the cache");
            if (listener != null) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    public void run() {
                        listener.success(listCachedSubscriptionItems);
                    }
                });
            }

            BranelinSDKEvents.logSDKInfo("SDK_subscriptionItemsReturnCache", new HashMap<String, String>() {{
                put("characterID",  tempCharacterID);
            }}, new BranelinSDKModuleInfo("sdk", "purchase"));
        }
    }

    /**
     * 消耗指定充值商品
     *
     * @param sdkOrderID 唯一订单号
     */
    public void consumePurchase(final String sdkOrderID) {
        // Does nothing when no account is logged in and gives no result to the caller; the outcome
        // is only logged.
        if (!isLoggedIn()) {
            return;
        }

        // The order id is written as a pending marker before the request. It is removed only on
        // success, so after a failure the next login listener pass resends the consume, and
        // polling leaves the order out of unconsumed callbacks meanwhile.
        PreferencesUtil.putString(context, sdkOrderID, sdkOrderID);
        CmdConsumePurchased command = new CmdConsumePurchased();
        command.consumePurchased(sdkOrderID, new CmdConsumePurchased.CmdConsumePurchasedListener() {

            @Override
            public void onSucceed() {

                BranelinSDKEvents.logSDKInfo("SDK_consumePurchasedSuc", new HashMap<String, String>() {{
                    put("sdkOrderId",  sdkOrderID);
                }}, new BranelinSDKModuleInfo("sdk", "purchase"));

                LogUtil.d("purchase", "SDK consumed success");
                PreferencesUtil.removeKey(context, sdkOrderID);
                // After a successful consume, the purchased list is fetched again and the
                // unconsumed map rebuilt, so polling compares later results against the new set.
                getPurchasedItemsFromServer(null, new BranelinSDKCallback<List<BranelinSDKPurchasedItem>>() {
                    @Override
                    public void success(List<BranelinSDKPurchasedItem> data) {
                        LogUtil.d("purchase", "Update unconsumed item cache success");
                        updateUnconsumedPurchasedItemsCache(data);
                    }

                    @Override
                    public void failure(BranelinSDKError e) {
                    }
                }, null);
            }

            @Override
            public void onFail(final BranelinSDKError error) {

                BranelinSDKEvents.logSDKError("SDK_consumePurchasedFail", new HashMap<String, String>() {{
                    put("sdkOrderId", sdkOrderID);
                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                LogUtil.e("purchase", "SDK consumed fail：" + error.toString());
            }
        });

        BranelinSDKEvents.logSDKInfo("SDK_willConsumePurchasedItem", new HashMap<String, String>() {{
            put("sdkOrderId",  sdkOrderID);
        }}, new BranelinSDKModuleInfo("sdk", "purchase"));
    }

    public void resumeGoogleSubs(Context context, BranelinSDKCallback<String> callback) {
        boolean isOverall = com.branelin.sdk.config.SDKConfigManager.getBooleanngConfig("disable_purchase", true, context);
        if (isOverall) {
            String distributor = SDKConfigManager.getInstance().getFinalDistributor(context);
            distributor.equals("GOOGLE_PLAY");
        }
    }

    /**
     * 发起商品购买请求.
     *
     * @param activity    前台activity
     * @param paymentInfo 商品支付相关信息
     * @param listener    支付结果回调
     */
    public void startPayment(final Activity activity, final BranelinSDKPaymentInfo paymentInfo, final BranelinSDKPaymentCallback listener) {
        LogUtil.d("purchase", "startPayment:" + paymentInfo);
        if (com.branelin.sdk.config.SDKConfigManager.getBooleanngConfig("disable_purchase", false, context)) {
            if (listener != null) {
                listener.paymentFailed(paymentInfo, BranelinSDKError.newBuilder(10051)
                        .setClientMessage("SDKNotAllowedPayment")
                        .setErrorDomain("SDKErrorDomainSDKClient").build());
            }
            return;
        }

        if (!isLoggedIn()) {
            listener.paymentFailed(paymentInfo, BranelinSDKError.newBuilder(10049)
                    .setClientMessage("SDKIsNotLoggedIn")
                    .setErrorDomain("SDKErrorDomainSDKClient").build());
            return;
        }

        if (StringUtil.isBlank(paymentInfo.getItemID())) {
            throw new IllegalArgumentException("BranelinSDKPaymentInfo.itemID must be set");
        }

        if (StringUtil.isBlank(paymentInfo.getCharacterID())) {
            paymentInfo.setCharacterID(CommonLoginManager.getInstance().getCurrentAccount().getGameAccountId());
        }
        if (StringUtil.isBlank(paymentInfo.getRegion())) {
            String country;
            // API 24 and later read the first entry of the locale list; older versions use the
            // single locale field. Example: a locale of en_US gives region "US".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
            } else {
                country = context.getResources().getConfiguration().locale.getCountry();
            }
            paymentInfo.setRegion(country);
        }
        LogUtil.d("purchase", "start payment info:" + paymentInfo);
        // The mask covers the Activity given to this payment.
        maskedPopup = new MaskedPopup(activity, null);
        maskedPopup.show();
        // Cleared so that flags left by a previous payment's email dialog do not affect this
        // payment's purchase event.
        isNeedLogPurchaseEvent = false;
        isCloseFbEmailDialog = false;
        realStartPay(activity, paymentInfo, listener);
    }

    /**
     * Runs on a background thread because it blocks on the catalog latch; each retry calls itself
     * again, which queues another background run.
     */
    private void realStartPay(final Activity activity, final BranelinSDKPaymentInfo paymentInfo, final BranelinSDKPaymentCallback listener) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    priceFetchedLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (curPaymentRetryTimes.get() >= MAX_PAYMENT_RETRY_TIMES) {
                    LogUtil.e("purchase", "start payment retry times failed");
                    curPaymentRetryTimes.set(0); //重置为0,以便下次可以执行失败重试次数

                    maskedPopup.dismiss();

                    listener.paymentFailed(paymentInfo, BranelinSDKError.newBuilder(10051)
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .setDomainCode(10051)
                            .setDomainMessage("The product list cannot be fetched").build());
                    return;
                }

                if (cachedPaymentItemMap.size() == 0) {
                    LogUtil.e("purchase", "cachedPaymentItem is null, retry...");
                    // The new latch must be installed before the fetch so that its countdown
                    // releases the next run's await. Because the cache is empty here,
                    // fetchPaymentItemDetails always goes to the server.
                    priceFetchedLatch = new CountDownLatch(1);
                    fetchPaymentItemDetails(null, null);
                    curPaymentRetryTimes.incrementAndGet();
                    realStartPay(activity, paymentInfo, listener);
                    return;
                }
                // A run that finds the catalog resets the retry count.
                curPaymentRetryTimes.set(0);
                // An item id missing from the catalog fails the payment, after the mask is
                // dismissed.
                if (!cachedPaymentItemMap.containsKey(paymentInfo.getItemID())) {
                    maskedPopup.dismiss();
                    listener.paymentFailed(paymentInfo, BranelinSDKError.newBuilder(10051)
                            .setClientMessage("item id illegal!")
                            .setErrorDomain("SDKErrorDomainSDKClient").build());
                    return;
                }
                final BranelinSDKPaymentItemDetails selectedItemDetails = cachedPaymentItemMap.get(paymentInfo.getItemID());
                if (selectedItemDetails != null) {
                    // Catalog price and currency overwrite any values the caller put in the
                    // payment info.
                    paymentInfo.setPrice(String.valueOf(selectedItemDetails.getPrice()));
                    paymentInfo.setCurrency(selectedItemDetails.getCurrency());
                }
                maskedPopup.dismiss();
                final BranelinSDKPaymentItemDetails selectedItemDetails2 = cachedPaymentItemMap.get(paymentInfo.getItemID());
                // The popups and the payment list open on the main thread.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                // A region containing "jp" in any case shows the recharge-limit popup first. On
                // dismiss, the flow goes on only if the per-uid _isShowJPRechargeLimitPopup key
                // exists in preferences; otherwise it stops without calling the listener. Only
                // this branch logs SDK_startPaymentCalled.
                if (BranelinSDKCore.getInstance().getRegion().toLowerCase().contains("jp")) {
                    // 发起支付之前弹出日本用户充值限额提示框
                    PopupManager.getInstance().showJPRechargeLimitPopup(activity, new BasePopup.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            String isShowJPRechargeLimitPopup = BranelinSDKAccessToken.currentAccessToken().getUid() + "_isShowJPRechargeLimitPopup";
                            if (!PreferencesUtil.containsKey(ApplicationContextHolder.get(), isShowJPRechargeLimitPopup)) {
                                return;
                            }
                            // 校验日本用户充值限额规则
                            if (RechargeLimitManager.getJPRechargeLimitRule().checkLimitRule(selectedItemDetails2.getPrice())) {
                                launchPaymentUI(activity, selectedItemDetails2, paymentInfo, listener);
                            } else {
                                // 超出充值限额，弹出提醒框
                                PopupManager.getInstance().showRechargeLimitReminderPopup(activity);
                            }
                        }
                    });
                    BranelinSDKEvents.logSDKInfo("SDK_startPaymentCalled", new HashMap<String, String>() {{
                        put("itemID",  paymentInfo.getItemID());
                        put("cpOrderId",  paymentInfo.getCpOrderID());
                        put("price",  paymentInfo.getPrice());
                        put("currency",  paymentInfo.getCurrency());
                        put("characterName",  paymentInfo.getCharacterName());
                        put("characterID",  paymentInfo.getCharacterID());
                        put("serverName",  paymentInfo.getServerName());
                        put("serverID",  paymentInfo.getServerID());
                    }}, new BranelinSDKModuleInfo("sdk", "purchase"));
                } else {
                    launchPaymentUI(activity, selectedItemDetails2, paymentInfo, listener);
                }
                    }
                });
            }
        });
    }

    /**
     * Both listener setters come through here; differing ids are only logged, and the last id
     * passed wins.
     */
    private void checkCharacterID(String characterID) {
        if (this.characterID != null && !this.characterID.equals(characterID)) {
            LogUtil.e("purchase", "characterID in SubscriptionItemUpdatedListener and UnconsumedItemUpdatedListener are not the same");
        }
        this.characterID = characterID;
    }

    public boolean isLoggedIn() {
        CommonAccount currentAccount = CommonLoginManager.getInstance().getCurrentAccount();
        return currentAccount != null;
    }

    /**
     * A second call while waiting returns at once. destroy clears the scheduled polls and removes
     * the login listener, which is then added again, so the next login restarts polling through
     * the waitingLoop branch.
     */
    public void waitToRecycle() {
        if (waitingLoop) {
            return;
        }
        destroy();
        waitingLoop = true;
        CommonLoginManager.getInstance().addLoginFinishListener(loginFinishedListener);
    }

    private void launchPaymentUI(Activity activity, BranelinSDKPaymentItemDetails selectedItemDetails, BranelinSDKPaymentInfo paymentInfo, BranelinSDKPaymentCallback listener) {
        // A failed list fetch or a cancel reports paymentFailed. A pick builds the pay info from
        // the chosen method's price, currency and payload, using its store item id when set and
        // the game's item id otherwise.
        PaymentListManager.getInstance().showPaymentListUI(activity, distributor, selectedItemDetails, paymentInfo, new PaymentListManager.PaymentListAction() {

            @Override
            public void getPaymentList(boolean isSuccess, BranelinSDKError error) {
                if (isSuccess) {
                    LogUtil.d("purchase", "Get payment list success");
                } else {
                    if (listener != null) {
                        listener.paymentFailed(paymentInfo, error);
                    }
                }
            }

            @Override
            public void onItemClick(String orderID, BranelinSDKPaymentMethods methods) {
                String storeItemId = methods.getStoreItemId();
                final BranelinPayInfo info = new BranelinPayInfo(StringUtil.isBlank(storeItemId) ? paymentInfo.getItemID() : storeItemId,
                        orderID, methods.getPayload(), String.valueOf(methods.getPrice()), methods.getCurrency(), paymentInfo.getRegion());
                LogUtil.d("purchase", "start payment onItemClick---" + info);
                // The server's order id goes into the caller's payment info.
                paymentInfo.setSdkOrderID(orderID);
                mPayType = methods.getType();
                BasePayManager paymentInstance = null;
                String paymentTypeName = null;
                // PAYPAL_PAY and XSOLLA_PAY both go to WebPayManager, and both web types to
                // ChnH5PayManager; the name set here prefixes later error events and chooses the
                // 104 handling.
                switch (methods.getType()) {
                    case "PAYPAL_PAY":
                        paymentInstance = WebPayManager.getInstance();
                        paymentTypeName = "PaypalPay";
                        break;
                    case "XSOLLA_PAY":
                        paymentInstance = WebPayManager.getInstance();
                        paymentTypeName = "XsollaPay";
                        break;
                    case "WECHAT_PAY":
                        LogUtil.d("purchase", "Check wechat pay");
                        paymentInstance = WeChatPayManager.getInstance();
                        paymentTypeName = "WeChatPay";
                        break;
                    case "ALI_PAY":
                        LogUtil.d("purchase", "Check ali pay");
                        paymentInstance = AliPayManager.getInstance();
                        paymentTypeName = "AliPay";
                        break;
                    case "WEB_ALI_PAY":
                    case "WEB_WECHAT_PAY":
                        LogUtil.d("purchase", "Check chn h5 pay");
                        paymentInstance = ChnH5PayManager.getInstance();
                        paymentTypeName = "ChnH5Pay";
                        break;
                    case "HUAWEI_IAP":
                        paymentInstance = HmsPayManager.getInstance();
                        paymentTypeName = "HmsPAY";
                        break;
                    case "GOOGLE_PLAY_STORE":
                        LogUtil.d("purchase", "Check google pay");
                        paymentInstance = GooglePayManager.getInstance();
                        paymentTypeName = "GooglePay";
                        break;
                    case "VIVO_PAY":
                        LogUtil.d("purchase", "Check vivo pay");
                        paymentInstance = VivoPayManager.getInstance();
                        paymentTypeName = "VivoPay";
                        break;
                    case "OPPO_PAY":
                        LogUtil.d("purchase", "Check oppo pay");
                        paymentInstance = OppoPayManager.getInstance();
                        paymentTypeName = "OppoPay";
                        break;
                }


                // A method type with no case fails with 10076, and the type is written into the
                // message.
                if (paymentInstance == null) {
                    listener.paymentFailed(paymentInfo, BranelinSDKError.newBuilder(10076)
                            .setErrorDomain("SDKErrorDomainSDKClient")
                            .setDomainMessage(String.format("sdk does not support %s payment method", methods.getType())).build());
                    return;
                }

                // The addToPayment event below is logged right after the pay flow starts, whatever
                // its outcome.
                launchPaymentNative(activity, paymentInstance, paymentTypeName, info, paymentInfo, listener, selectedItemDetails);


                Map<String, Object> params = new HashMap<>();
                // Type "1" is a consumable and anything else a subscription; a blank item id is
                // sent as "00". value is 0.0 here, while the purchase event built in
                // launchPaymentNative uses the USD price.
                params.put("content_type", selectedItemDetails.getType().equals("1") ? "consume" : "subs");
                params.put("content_id", StringUtil.isBlank(selectedItemDetails.getItemID()) ? "00" : selectedItemDetails.getItemID());
                params.put("content", selectedItemDetails.getDisplayName());
                params.put("currency", "USD");
                params.put("quantity", 1);
                params.put("price", selectedItemDetails.getUsd());
                params.put("value", 0.0d);
                params.put("order_id", orderID);
                // Ad data is attached only when the stored JSON has at least one key.
                JSONObject hmAdvDataJson = HMHelper.getInstance().getAdvDataJson(HMHelper.getInstance().hmAdvDataRead());
                if (hmAdvDataJson.length() > 0) {
                    params.put("advData", hmAdvDataJson);
                }
                BranelinSDKEvents.logCustomEvent("addToPayment", params);
            }

            @Override
            public void onCancel(BranelinSDKError error) {
                if (listener != null) {
                    listener.paymentFailed(paymentInfo, error);
                }
            }
        });
    }

    /**
     * Null ids give a new list of all cached items; ids not in the cache are skipped, so an empty
     * array gives an empty list. Example: ["a", "x"] with only "a" cached returns [a].
     */
    private List<BranelinSDKPaymentItemDetails> paymentItemFilter(String[] itemIDs) {
        if (itemIDs != null) {
            List<BranelinSDKPaymentItemDetails> result = new ArrayList<>();
            for (String itemID : itemIDs) {
                BranelinSDKPaymentItemDetails item = cachedPaymentItemMap.get(itemID);
                if (item != null) {
                    result.add(item);
                }
            }
            return result;
        }
        return new ArrayList<>(cachedPaymentItemMap.values());
    }

    /**
     * A null list leaves the map as it was; otherwise the map is rebuilt from scratch with only
     * consume-state-0 items.
     */
    private void updateUnconsumedPurchasedItemsCache(List<BranelinSDKPurchasedItem> data) {
        if (data == null) {
            return;
        }

        listCachedUnconsumedPurchasedItems.clear();
        for (BranelinSDKPurchasedItem item : data) {
            if (item.getConsumeState() == 0) {
                listCachedUnconsumedPurchasedItems.put(item.getSdkOrderID(), item);
            }
        }
    }

    // 从服务器拉取商品详情
    private void getPaymentItemFromServer(final String[] itemIDs, final BranelinSDKCallback<List<BranelinSDKPaymentItemDetails>> listener) {
        LogUtil.d("purchase", "Pull the price list from the server");
        CmdPurchaseGetCatalog command = new CmdPurchaseGetCatalog();
        // The cache is replaced only on success and left as it was on failure. Both paths count
        // down the latch so that a blocked realStartPay always wakes, and both report to the
        // listener on the main thread.
        command.getCatalog(new CmdPurchaseGetCatalog.CmdGetCatalogListener() {
            @Override
            public void onSucceed(List<BranelinSDKPaymentItemDetails> data) {
                LogUtil.i("purchase", "Get the price list success：" + data);

                BranelinSDKEvents.logSDKInfo("SDK_getCatalogSuc", new BranelinSDKModuleInfo("sdk", "purchase"));
                // Clearing and refilling under one lock keeps two overlapping fetches from mixing
                // their entries. Items sharing an item id leave only the last one in the map.
                synchronized (BranelinSDKPaymentManager.class) {
                    cachedPaymentItemMap.clear();
                    for (BranelinSDKPaymentItemDetails itemDetails : data) {
                        cachedPaymentItemMap.put(itemDetails.getItemID(), itemDetails);
                    }
                    priceFetchedLatch.countDown();
                    if (listener != null) {
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.success(paymentItemFilter(itemIDs));
                            }
                        });
                    }
                }

            }

            @Override
            public void onFail(final BranelinSDKError error) {
                LogUtil.e("purchase", "Get the price list failed:" + error);

                BranelinSDKEvents.logSDKError("SDK_getCatalogFail", new HashMap<String, String[]>() {{
                    put("itemIDs", itemIDs);
                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));

                priceFetchedLatch.countDown();
                if (listener != null) {
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.failure(error);
                        }
                    });
                }
            }
        });
    }

    // 从服务器拉取已购商品
    private void getPurchasedItemsFromServer(final String tempCharacterID, final BranelinSDKCallback<List<BranelinSDKPurchasedItem>> listener,
                                             final BranelinSDKCallback<List<BranelinSDKSubscriptionItem>> subscriptionListener) {
        LogUtil.d("purchase", "Pull purchased items from the server");
        // Read now, so a blank tempCharacterID uses the characterID value at call time.
        String finalCharacterID = characterID;
        CmdGetPurchasedItems command = new CmdGetPurchasedItems();
        // One request returns both kinds through separate callbacks. Each cache is refreshed only
        // when its listener is non-null, on the main thread, just before that listener runs; a
        // failure goes to both listeners.
        command.getPurchasedItems(StringUtil.isBlank(tempCharacterID) ? finalCharacterID : tempCharacterID, new CmdGetPurchasedItems.CmdGetPurchasedItemsListener() {
            @Override
            public void onConsumableSuc(final List<BranelinSDKPurchasedItem> purchasedItems) {
                BranelinSDKEvents.logSDKInfo("SDK_getPurchasedItems_onConsumableSuc", new BranelinSDKModuleInfo("sdk", "purchase"));
                if (listener != null) {
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listCachedPurchasedItems.clear();
                            listCachedPurchasedItems.addAll(purchasedItems);
                            listener.success(purchasedItems);
                        }
                    });
                }
            }

            @Override
            public void onSubscriptionSuc(final List<BranelinSDKSubscriptionItem> subscriptionList) {
                BranelinSDKEvents.logSDKInfo("SDK_getPurchasedItems_onSubscriptionSuc", new BranelinSDKModuleInfo("sdk", "purchase"));
                if (subscriptionListener != null) {
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            listCachedSubscriptionItems.clear();
                            listCachedSubscriptionItems.addAll(subscriptionList);
                            subscriptionListener.success(subscriptionList);
                        }
                    });
                }
            }

            @Override
            public void onFail(final BranelinSDKError error) {
                BranelinSDKEvents.logSDKError("SDK_getPurchasedItemsFail", new HashMap<String, String>() {{
                    put("characterID", StringUtil.isBlank(tempCharacterID) ? characterID : tempCharacterID);
                }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));

                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.failure(error);
                        }
                        if (subscriptionListener != null) {
                            subscriptionListener.failure(error);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs once. It clears pending polls and resets the interval to 1 s; logged in, it polls at
     * once, filling a blank characterID from the account; logged out, it leaves waitingLoop for
     * the login listener.
     */
    private void checkLoopStatus() {
        if (isCheckLoopStatus) {
            return;
        }
        if (looper != null) {
            looper.removeCallbacksAndMessages(null);
        }
        loopIntervalTime = 1000;

        if (isLoggedIn()) {
            LogUtil.d("purchase", "The SDK is logged in, query polling is turned on, and it is queried immediately.");
            // 未设置characterID时使用当前账号的游戏账号id
            if (StringUtil.isBlank(characterID)) {
                CommonAccount currentAccount = CommonLoginManager.getInstance().getCurrentAccount();
                characterID = currentAccount.getGameAccountId();
            }
            looper.sendEmptyMessage(0);
        } else {
            LogUtil.d("purchase", "The SDK is not logged in, waiting for login to open query polling");
            waitingLoop = true;
        }
        isCheckLoopStatus = true;
    }

    /**
     * Called once per successful poll round. Example outside frequent mode: 1000, 16000, 31000 and
     * so on; after 12 rounds 1000 + 12 × 15000 = 181000, which is capped at 180000.
     */
    private void updateLoopIntervalTime() {
        if (isFrequentlyLoop) {
            LogUtil.d("purchase", "轮询时间3秒");
            loopIntervalTime = 3000;
        } else {
            LogUtil.d("purchase", "轮询时间增加15秒");
            loopIntervalTime += 15000;
            if (loopIntervalTime > 180000) {
                loopIntervalTime = 180000;
            }
        }
    }

    /**
     * The interval is always reset, but polling is rescheduled only for a game that registered a
     * listener. Example: after a reset the next poll runs 1 s later and, if it succeeds, queues
     * the one after at 16 s.
     */
    public void resetLoopIntervalTime() {
        loopIntervalTime = 1000;
        if (isClient) {
            looper.removeCallbacksAndMessages(null);
            looper.sendEmptyMessageDelayed(0, loopIntervalTime);
        }
    }

    /**
     * Sets the interval to 0 for an immediate poll; later successful rounds then use 3000 for 60
     * s. After the timer, growth adds 15000 to 3000, so the next delay is 18000. destroy clears
     * this timer along with other mHandler tasks.
     */
    public void startFrequentlyLoop() {
        // 开始频繁轮询
        isFrequentlyLoop = true;
        // 1分钟后结束频繁轮询
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("purchase", "1分钟频繁轮询时间到，恢复正常15秒增值轮询");
                isFrequentlyLoop = false;
            }
        }, 60 * 1000);

        loopIntervalTime = 0;
        if (isClient) {
            looper.removeCallbacksAndMessages(null);
            looper.sendEmptyMessageDelayed(0, loopIntervalTime);
        }
    }

    public String getItemDisplayName(String itemID) {
        BranelinSDKPaymentItemDetails entry = cachedPaymentItemMap.get(itemID);
        // A missing item gives the four-letter text "null", not a null reference.
        return entry != null ? entry.getDisplayName() : "null";
    }

    private void launchPaymentNative(final Activity activity, final BasePayManager paymentInstance, final String paymentTypeName, final BranelinPayInfo info,
                                     final BranelinSDKPaymentInfo paymentInfo, final BranelinSDKPaymentCallback listener,
                                     final BranelinSDKPaymentItemDetails selectedItemDetails) {
        final String sdkOrderId = info.getSdkOrderId();
        // Type "1" marks a consumable, which is passed to the pay manager as isConsume.
        final boolean isConsume = selectedItemDetails.getType().equals("1");
        final Map<String, Object> params = new HashMap<>();
        params.put("content_type", isConsume ? "consume" : "subs");
        params.put("content_id", StringUtil.isBlank(selectedItemDetails.getItemID()) ? "00" : selectedItemDetails.getItemID());
        params.put("content", selectedItemDetails.getDisplayName());
        params.put("currency", "USD");
        params.put("quantity", 1);
        params.put("price", selectedItemDetails.getUsd());
        params.put("order_id", sdkOrderId);
        params.put("value", selectedItemDetails.getUsd());
        params.put("paymentMethod", paymentTypeName);
        JSONObject hmAdvDataJson = HMHelper.getInstance().getAdvDataJson(HMHelper.getInstance().hmAdvDataRead());
        if (hmAdvDataJson.length() > 0) {
            params.put("advData", hmAdvDataJson);
        }
        // In onSuccess, 104 gives a processing callback only to the three China pay types. All
        // types log the purchase event and restart polling at 1 s. 106 and 107 report processing
        // and show the email-bind UI. 107 also shows the confirm popup. 110 only updates the JP
        // recharge totals.
        // The pay activities start from the Activity given to startPayment, the one in front.
        paymentInstance.startPay(activity, info, isConsume, new BasePayManager.OnPayResultInternalListener() {
            @Override
            public void onSuccess(int errorCode) {
                switch (errorCode) {
                    case 104:
                        if ((paymentTypeName.equals("AliPay") || paymentTypeName.equals("WeChatPay") || paymentTypeName.equals("ChnH5Pay"))) {
                            if (listener != null) {
                                ThreadUtil.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.paymentProcessing(paymentInfo);
                                    }
                                });
                            }
                        }
                        isNeedLogPurchaseEvent = true;
                        sendPurchaseEvent(params);
                        // first_pay is logged once per uid, because the preferences flag stored
                        // under the uid is then set to true.
                        String fpKey = BranelinSDKAccessToken.currentAccessToken().getUid();
                        if (!PreferencesUtil.getBoolean(ApplicationContextHolder.get(), fpKey))
                            BranelinSDKEvents.logCustomEvent("first_pay", params);
                        PreferencesUtil.putBoolean(ApplicationContextHolder.get(), fpKey, true);

                        LogUtil.d("purchase", "CP调用支付接口，并且SDK成功调用服务器验证票据接口后将重置间隔时间为1s，且重新加长");
                        // Runs for every pay type that reports 104, not only the three that
                        // receive the processing callback.
                        resetLoopIntervalTime();
                        break;
                    case 106:
                        if (listener != null) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.paymentProcessing(paymentInfo);

                                    EventBus.getDefault().post(new SDKEventBusMsgInfo(1, new ShowFbEmailBindUIInfo(activity, new SDKUIDismissListener() {
                                        @Override
                                        public void onDismiss(String type) {
                                            // When the email-bind UI closes, its result decides
                                            // whether the pending purchase event is sent to
                                            // HMHelper.
                                            processFbBindEmailUIDismiss(type, params, activity);
                                        }
                                    })));
                                }
                            });
                        }
                        // OppoPay is the only type whose 106 also restarts polling at 1 s.
                        if (paymentTypeName.equals("OppoPay")) {
                            resetLoopIntervalTime();
                        }
                        break;
                    case 107:
                        // 网页支付调起页面完成
                        if (listener != null) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.paymentProcessing(paymentInfo);
                                }
                            });
                        }
                        // Both buttons behave alike apart from the logged event name: they start
                        // frequent polling for registered games, post the email-bind UI and check
                        // payment records five times.
                        new PaymentConfirmPopup(activity, new PaymentConfirmPopup.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Clearing mHandler first drops earlier record checks and a
                                // previous frequent-mode timer, and startFrequentlyLoop then posts
                                // a new 60 s timer that survives.
                                mHandler.removeCallbacksAndMessages(null);
                                // 重启频繁轮询
                                if (isClient) {
                                    LogUtil.d("purchase", "H5支付调起页面成功，启动频繁轮询机制");
                                    startFrequentlyLoop();
                                }

                                EventBus.getDefault().post(new SDKEventBusMsgInfo(1, new ShowFbEmailBindUIInfo(activity, new SDKUIDismissListener() {
                                    @Override
                                    public void onDismiss(String type) {
                                        processFbBindEmailUIDismiss(type, params, activity);
                                    }
                                })));

                                BranelinSDKEvents.logCustomEvent("confirm_payments_yes", null);

                                // The array lets the runnable count its own runs. Checks run at 0,
                                // 30, 60, 90 and 120 s; on the fifth run the count reaches 5 and
                                // it stops posting itself.
                                int[] index = new int[]{0};
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        index[0]++;
                                        checkPaymentRecord();
                                        if (index[0] < 5) {
                                            // 重复检测5次
                                            mHandler.postDelayed(this, 30000);
                                        }
                                    }
                                };
                                mHandler.post(runnable);
                            }

                            @Override
                            public void onDismiss() {
                                // 重新支付
                                LogUtil.d("purchase", "网页支付遇到问题，重新支付");
                                // Same reason as in onConfirm: old checks and timers are cleared
                                // before frequent polling restarts.
                                mHandler.removeCallbacksAndMessages(null);
                                // 重启频繁轮询
                                if (isClient) {
                                    LogUtil.d("purchase", "H5支付调起页面成功，启动频繁轮询机制");
                                    startFrequentlyLoop();
                                }

                                EventBus.getDefault().post(new SDKEventBusMsgInfo(1, new ShowFbEmailBindUIInfo(activity, new SDKUIDismissListener() {
                                    @Override
                                    public void onDismiss(String type) {
                                        processFbBindEmailUIDismiss(type, params, activity);
                                    }
                                })));

                                BranelinSDKEvents.logCustomEvent("confirm_payments_no", null);

                                int[] index = new int[]{0};
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        index[0]++;
                                        checkPaymentRecord();
                                        if (index[0] < 5) {
                                            // 重复检测5次
                                            mHandler.postDelayed(this, 30000);
                                        }
                                    }
                                };
                                mHandler.post(runnable);
                            }
                        }).show();
                        BranelinSDKEvents.logCustomEvent("confirm_payments_view", null);
                        break;
                    case 110:
                        // 记录当前充值金额
                        String jpRechargeLimitStartDate = BranelinSDKAccessToken.currentAccessToken().getUid() + "_jp_rechargeLimitStartDate";
                        // The start time is stored only on the first 110 for a uid. The running
                        // total adds the catalog price, for example a stored 500 plus a price of
                        // 300 gives 800.
                        if (!PreferencesUtil.containsKey(ApplicationContextHolder.get(), jpRechargeLimitStartDate)) {
                            PreferencesUtil.putLong(context, jpRechargeLimitStartDate, System.currentTimeMillis());
                        }
                        String jpRechargeLimitAmounts = BranelinSDKAccessToken.currentAccessToken().getUid() + "_jp_rechargeLimitAmounts";
                        long jpRechargeLimitAmountFromPreferences = PreferencesUtil.getLong(ApplicationContextHolder.get(), jpRechargeLimitAmounts, 0);
                        long newJpRechargeLimitAmounts = selectedItemDetails.getPrice() + jpRechargeLimitAmountFromPreferences;
                        PreferencesUtil.putLong(ApplicationContextHolder.get(), jpRechargeLimitAmounts, newJpRechargeLimitAmounts);
                        break;
                }
            }

            @Override
            public void onFail(int errorCode, BranelinSDKError error) {
                // Each listed code maps to either failure or processing, and some also log an
                // error event; codes with no case here give the caller no callback at all.
                switch (errorCode) {
                    case 207:
                        if (listener != null) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.paymentFailed(paymentInfo, error);
                                }
                            });
                        }
                        BranelinSDKEvents.logSDKError("GoogleQueryProductFail", new HashMap<String, String>() {{
                            put("sdkOrderID",  sdkOrderId);
                        }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));

                        break;
                    case 101:
                    case 105:
                    case 108:
                    case 109:
                        if (listener != null) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.paymentFailed(paymentInfo, error);
                                }
                            });
                        }
                        // The toast text is found by resource name at runtime, so the app must
                        // define the string mobile_payment_cancel_toast_text.
                        int cancelTextId = AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_payment_cancel_toast_text", "string", AndroidXUtils.getCurrApplication().getPackageName());
                        String result = context.getResources().getString(cancelTextId);
                        ToastUtil.bottom(result, context);
                        break;
                    case 99:
                        if (listener != null) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.paymentFailed(paymentInfo, error);
                                }
                            });
                        }
                        BranelinSDKEvents.logSDKError(paymentTypeName + "WechatNotInstall", new HashMap<String, String>() {{
                            put("sdkOrderID",  sdkOrderId);
                        }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                        break;
                    // Only the error event is logged here; like the other failure cases, the
                    // caller gets paymentFailed on the main thread.
                    case 100:
                        if (listener != null) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.paymentFailed(paymentInfo, error);
                                }
                            });
                        }
                        BranelinSDKEvents.logSDKError(paymentTypeName + "ApiInitFail", new HashMap<String, String>() {{
                            put("sdkOrderID",  sdkOrderId);
                        }}, error, new BranelinSDKModuleInfo("sdk", "purchase"));
                        break;
                    // 102 and 103 report processing instead of failure, since the purchase may
                    // still complete and show up by polling.
                    case 102:
                        if (listener != null) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.paymentProcessing(paymentInfo);
                                }
                            });
                        }
                        BranelinSDKEvents.logSDKInfo(paymentTypeName + "LaunchFailOrOvertime", new HashMap<String, String>() {{
                            put("sdkOrderID",  sdkOrderId);
                        }}, new BranelinSDKModuleInfo("sdk", "purchase"));
                        break;
                    case 103:
                        if (listener != null) {
                            ThreadUtil.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.paymentProcessing(paymentInfo);
                                }
                            });
                        }
                        break;
                }
            }
        });
    }

    /**
     * Removes the login listener and clears queued polls and mHandler tasks, including record
     * checks and the frequent-mode timer. It does not reset hasInit or waitingLoop.
     */
    public void destroy() {
        CommonLoginManager.getInstance().removeLoginFinishListener(loginFinishedListener);
        if (looper != null) {
            looper.removeCallbacksAndMessages(null);
        }

        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Each record returned by the server is logged again as a purchase event with its own quantity
     * and payment method. The type must be a numeric string, since it is parsed as an integer;
     * failures are ignored.
     */
    private void checkPaymentRecord() {
        CmdPaymentRecord command = new CmdPaymentRecord();
        command.getList(new CmdPaymentRecord.PaymentParamsListener() {
            @Override
            public void onSucceed(List<BranelinSDKPaymentItemDetails> data) {
                for (BranelinSDKPaymentItemDetails item : data) {
                    LogUtil.i("PaymentRecord ========");
                    Map<String, Object> params = new HashMap<>();
                    params.put("content_type", Integer.parseInt(item.getType()) == 1 ? "consume" : "subs");
                    params.put("content_id", item.getItemID());
                    params.put("content", item.getDisplayName());
                    params.put("currency", "USD");
                    params.put("quantity", item.getQuantity());
                    params.put("price", item.getUsd());
                    params.put("order_id", String.valueOf(item.getOrderId()));
                    params.put("value", item.getUsd());
                    params.put("paymentMethod", item.getPaymentMethod());
                    JSONObject hmAdvDataJson = HMHelper.getInstance().getAdvDataJson(HMHelper.getInstance().hmAdvDataRead());
                    if (hmAdvDataJson.length() > 0) {
                        params.put("advData", hmAdvDataJson);
                    }
                    // Marks the event as pending before sending, so it is flagged only if the
                    // email dialog has already closed; otherwise it stays pending for
                    // processFbBindEmailUIDismiss.
                    isNeedLogPurchaseEvent = true;
                    sendPurchaseEvent(params);

                    String fpKey = BranelinSDKAccessToken.currentAccessToken().getUid();
                    if (!PreferencesUtil.getBoolean(ApplicationContextHolder.get(), fpKey)) {
                        // Unlike the launch path, first_pay here is logged with no parameters.
                        BranelinSDKEvents.logCustomEvent("first_pay", null);
                        PreferencesUtil.putBoolean(ApplicationContextHolder.get(), fpKey, true);
                    }
                }
            }

            @Override
            public void onFail(BranelinSDKError e) {

            }
        });
    }

    /**
     * Returns the cache map itself, so callers see later catalog refreshes.
     */
    public Map<String, BranelinSDKPaymentItemDetails> getCachedPaymentItemMap() {
        return cachedPaymentItemMap;
    }

    public String getPayType() {
        // Returns the literal "Unknow" until a payment method has been chosen.
        return mPayType == null ? "Unknow" : mPayType;
    }

    private void sendPurchaseEvent(Map<String, Object> params) {
        // The purchase event is always logged; the third argument is true only when logging is
        // pending and the email dialog has closed. In that case the pending flag is cleared, so a
        // later dialog dismissal does not log it again.
        boolean isPurchase = isNeedLogPurchaseEvent && isCloseFbEmailDialog;
        BranelinSDKEvents.logCustomEvent("purchase", params, isPurchase);
        if (isNeedLogPurchaseEvent && isCloseFbEmailDialog) {
            isNeedLogPurchaseEvent = false;
        }
    }

    /**
     * Marks the dialog as closed and shows the guide. On "cancel" a pending purchase is sent to
     * HMHelper at once; on "success" it is sent after the info upload completes; any other type
     * sends nothing.
     */
    private void processFbBindEmailUIDismiss(String type, Map<String, Object> params, Activity activity) {
        isCloseFbEmailDialog = true;
        PaymentGuideManager.getInstance().showPaymentFinishGuidePopup(activity);
        if ("cancel".equals(type)) {
            if (isNeedLogPurchaseEvent) {
                HMHelper.getInstance().logHm(ApplicationContextHolder.get(), "purchase", params);
                isNeedLogPurchaseEvent = false;
            }
        } else if ("success".equals(type)) {
            BranelinSDKLoginManager.getInstance().sendOnlyUpdateHmInfo(new HMHelper.OnUploadListener() {
                @Override
                public void onComplete() {
                    if (isNeedLogPurchaseEvent) {
                        HMHelper.getInstance().logHm(ApplicationContextHolder.get(), "purchase", params);
                        isNeedLogPurchaseEvent = false;
                    }
                }
            });
        }
    }
}
