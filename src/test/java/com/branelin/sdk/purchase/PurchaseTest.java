package com.branelin.sdk.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.purchase.func.PaymentListActivity;
import com.branelin.sdk.purchase.func.SDKPurchaseDelegate;
import com.branelin.sdk.purchase.googlepay.GooglePayActivity;
import com.branelin.sdk.purchase.wechat.WeChatPayActivity;
import com.branelin.standin.PurchaseEndpoints;
import com.branelin.testsupport.SdkTestBase;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import branelin.AndroidXUtils;

/**
 * Payments through the backend stand-in, logged in with a device account: catalog, payment list,
 * Google Play / web / WeChat channels, purchased items, consume, restore and linkage.
 */
public class PurchaseTest extends SdkTestBase {

    private PurchaseEndpoints store;

    /** What a startPayment call was told. */
    static class Outcome implements BranelinSDKPaymentCallback {
        final AtomicReference<BranelinSDKPaymentInfo> processing = new AtomicReference<>();
        final AtomicReference<BranelinSDKError> failed = new AtomicReference<>();

        @Override
        public void paymentProcessing(BranelinSDKPaymentInfo info) {
            processing.set(info);
        }

        @Override
        public void paymentFailed(BranelinSDKPaymentInfo info, BranelinSDKError error) {
            failed.set(error);
        }

        boolean done() {
            return processing.get() != null || failed.get() != null;
        }
    }

    @Before
    public void login() {
        BillingClient.resetStandIn();
        WXAPIFactory.resetStandIn();
        store = PurchaseEndpoints.of(backend);
        store.methods.clear();
        store.methods.add("GOOGLE_PLAY_STORE");
        BranelinSDKPaymentManager.getInstance().resetLoopTime();
        for (String id : Arrays.asList("coins_100", "coins_500")) {
            BillingClient.registerProduct(ProductDetails.inApp(id, 990000, "USD"));
        }
        if (CommonLoginManager.getInstance().getCurrentAccount() == null) {
            LoginWithDeviceRequest request = new LoginWithDeviceRequest();
            request.setCreateAccount(true);
            Result<BranelinSDKLoginResult> login = new Result<>();
            BranelinSDKLoginManager.getInstance().loginWithDevice(activity, request, login);
            await(login);
            assertNotNull("login: " + login.error.get(), login.value.get());
        }
    }

    private static BranelinSDKPaymentInfo info(String itemId) {
        return new BranelinSDKPaymentInfo(itemId, "cp-" + System.nanoTime(), 0, null, "Hero", null, "s1", "Server 1", 10);
    }

    /** Builds (creates, starts, resumes) the next activity of this class the SDK started. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T launched(Class<T> cls) {
        AtomicReference<Intent> found = new AtomicReference<>();
        await(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found.set(i);
                    return true;
                }
            }
            return false;
        });
        assertNotNull(cls.getSimpleName() + " was not started", found.get());
        return Robolectric.buildActivity(cls, found.get()).setup().get();
    }

    /** A browser for http(s) links. */
    private void browserInstalled() {
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    private View byName(Activity a, String name) {
        return a.findViewById(a.getResources().getIdentifier(name, "id", AndroidXUtils.getCurrApplication().getPackageName()));
    }

    /** Starts a Google Play payment of the item (single method: no list) up to the Play purchase flow. */
    private Outcome payWithGooglePlay(String itemId) {
        Outcome outcome = new Outcome();
        BranelinSDKPaymentManager.getInstance().startPayment(activity, info(itemId), outcome);
        launched(GooglePayActivity.class);
        await(() -> !BillingClient.getPendingFlows().isEmpty() || outcome.done());
        assertEquals(1, BillingClient.getPendingFlows().size());
        return outcome;
    }

    @Test
    public void catalogListsTheStandInItemsAskedFor() {
        Result<List<BranelinSDKPaymentItemDetails>> all = new Result<>();
        BranelinSDKPaymentManager.getInstance().fetchPaymentItemDetails(null, all);
        await(all);
        assertEquals(store.catalog.size(), all.value.get().size());

        Result<List<BranelinSDKPaymentItemDetails>> some = new Result<>();
        BranelinSDKPaymentManager.getInstance().fetchPaymentItemDetails(new String[]{"coins_500", "no_such_item"}, some);
        await(some);
        assertEquals(1, some.value.get().size());
        assertEquals(499, some.value.get().get(0).getPrice());
    }

    // List -> method chosen -> Google Play paid -> receipt checked -> processing with the order id
    @Test
    public void paymentChosenFromTheListAndPaidOnGooglePlayIsProcessingWithTheServersOrderId() {
        store.methods.add("PAYPAL_PAY");
        Outcome outcome = new Outcome();
        BranelinSDKPaymentManager.getInstance().startPayment(activity, info("coins_100"), outcome);
        launched(PaymentListActivity.class); // loading
        PaymentListActivity list = launched(PaymentListActivity.class);
        assertEquals(2, ((LinearLayout) byName(list, "item_container")).getChildCount());
        byName(list, "btn_ensure_pay").performClick(); // the first method (Google Play) is selected
        launched(GooglePayActivity.class);
        await(() -> !BillingClient.getPendingFlows().isEmpty());
        BillingClient.completePurchase(BillingClient.BillingResponseCode.OK);
        await(outcome::done);

        assertNull(outcome.failed.get());
        String orderId = outcome.processing.get().getSdkOrderID();
        assertNotNull(orderId);
        PurchaseEndpoints.Order order = store.orders.get(orderId);
        assertTrue(order.paid);
        assertEquals("coins_100", order.item.id);
        assertTrue("consumed at Google's end", BillingClient.getOwnedPurchases().isEmpty());
    }

    @Test
    public void purchaseLeftUnpaidOnGooglePlayFails() {
        Outcome outcome = payWithGooglePlay("coins_500");
        BillingClient.completePurchase(BillingClient.BillingResponseCode.USER_CANCELED);
        await(outcome::done);
        assertNull(outcome.processing.get());
        assertEquals(100001, outcome.failed.get().getClientCode());
        assertTrue(store.orders.values().stream().noneMatch(o -> o.paid && o.item.id.equals("coins_500")));
    }

    @Test
    public void paymentThatPlayCannotLaunchIsStillAnswered() {
        // a purchase left pending at Google keeps the item owned, so Play refuses a second flow
        payWithGooglePlay("coins_500");
        BillingClient.completePurchase(BillingClient.BillingResponseCode.OK, com.android.billingclient.api.Purchase.PurchaseState.PENDING);
        Outcome second = new Outcome();
        BranelinSDKPaymentManager.getInstance().startPayment(activity, info("coins_500"), second);
        launched(GooglePayActivity.class);
        await(second::done);
        assertTrue(second.done());
    }

    @Test
    public void paymentFailsOnceWhenPlayBillingCannotBeSetUp() {
        BillingClient.setupResponseCode = BillingClient.BillingResponseCode.ERROR;
        List<Integer> codes = new java.util.concurrent.CopyOnWriteArrayList<>();
        BranelinSDKPaymentManager.getInstance().startPayment(activity, info("coins_500"), new BranelinSDKPaymentCallback() {
            @Override
            public void paymentProcessing(BranelinSDKPaymentInfo info) {
                codes.add(0);
            }

            @Override
            public void paymentFailed(BranelinSDKPaymentInfo info, BranelinSDKError error) {
                codes.add(error.getClientCode());
            }
        });
        launched(GooglePayActivity.class);
        await(() -> !codes.isEmpty());
        long until = System.currentTimeMillis() + 500;
        await(() -> codes.size() > 1 || System.currentTimeMillis() > until);
        assertEquals(Arrays.asList(10035), codes);
    }

    @Test
    public void itemMissingFromTheCatalogFailsBeforeAnyOrder() {
        int orders = store.orders.size();
        Outcome outcome = new Outcome();
        BranelinSDKPaymentManager.getInstance().startPayment(activity, info("no_such_item"), outcome);
        await(outcome::done);
        assertEquals(10051, outcome.failed.get().getClientCode());
        assertEquals(orders, store.orders.size());
    }

    @Test
    public void paymentWhileTheCatalogStaysEmptyFailsAndLeavesNoMaskShowing() {
        Map<String, PurchaseEndpoints.Item> items = new LinkedHashMap<>(store.catalog);
        store.catalog.clear();
        SDKPurchaseDelegate.getInstance().getCachedPaymentItemMap().clear();
        try {
            Outcome outcome = new Outcome();
            BranelinSDKPaymentManager.getInstance().startPayment(activity, info("coins_100"), outcome);
            await(outcome::done);
            assertEquals(10051, outcome.failed.get().getClientCode());
            assertFalse(ShadowDialog.getShownDialogs().isEmpty());
            assertTrue("a mask is left showing", ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        } finally {
            store.catalog.putAll(items);
            BranelinSDKPaymentManager.getInstance().resetLoopTime();
            Result<List<BranelinSDKPaymentItemDetails>> refilled = new Result<>();
            BranelinSDKPaymentManager.getInstance().fetchPaymentItemDetails(null, refilled);
            await(refilled);
        }
    }

    @Test
    public void notLoggedInGivesTheCodesOwnError() {
        CommonLoginManager.getInstance().clearCurrentAccount();
        Outcome outcome = new Outcome();
        BranelinSDKPaymentManager.getInstance().startPayment(activity, info("coins_100"), outcome);
        Result<List<BranelinSDKPurchasedItem>> items = new Result<>();
        BranelinSDKPaymentManager.getInstance().fetchUnconsumedPurchasedItems(null, items);
        assertEquals(10049, outcome.failed.get().getClientCode());
        assertEquals(10049, items.error.get().getClientCode());
    }

    @Test
    public void webPaymentOpensThePayPageOfItsPayment() {
        store.methods.clear();
        store.methods.add("XSOLLA_PAY");
        browserInstalled();
        Outcome outcome = new Outcome();
        BranelinSDKPaymentManager.getInstance().startPayment(activity, info("coins_100"), outcome);
        launched(com.branelin.sdk.purchase.web.WebPayActivity.class); // a single method is taken without the list
        await(outcome::done);
        assertNotNull(outcome.processing.get());
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PurchaseEndpoints.Order order = store.orders.get(outcome.processing.get().getSdkOrderID());
        assertEquals(backend.url() + "purchase/webPay?payment_id=" + order.paymentId, page.getDataString());

        // H5 pay (no mask activity): the page opens with the Referer the pay page expects
        store.methods.set(0, "WEB_ALI_PAY");
        Outcome h5 = new Outcome();
        BranelinSDKPaymentManager.getInstance().startPayment(activity, info("coins_100"), h5);
        await(() -> h5.done() && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertNotNull(h5.processing.get());
        Intent h5Page;
        do {
            h5Page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(h5Page.getAction()));
        assertEquals(backend.url(), h5Page.getBundleExtra(android.provider.Browser.EXTRA_HEADERS).getString("Referer"));
    }

    @Test
    public void weChatPaymentIsCheckedByTheServerWhenWeChatAnswersPaid() {
        store.methods.clear();
        store.methods.add("WECHAT_PAY");
        WXAPIFactory.payResultCode = 0;
        Outcome outcome = new Outcome();
        BranelinSDKPaymentManager.getInstance().startPayment(activity, info("coins_100"), outcome);
        launched(WeChatPayActivity.class);
        // WeChat answers through the app's entry activity
        launched(com.brideria.adv.gngz.wxapi.WXPayEntryActivity.class);
        await(outcome::done);
        assertNotNull(outcome.processing.get());
        assertTrue(store.orders.get(outcome.processing.get().getSdkOrderID()).paid);
    }

    @Test
    public void huaweiPurchasePaidAtTheCashierIsCheckedAndConsumed() throws Exception {
        store.methods.clear();
        store.methods.add("HUAWEI_IAP");
        Outcome outcome = new Outcome();
        BranelinSDKPaymentManager.getInstance().startPayment(activity, info("coins_500"), outcome);
        com.branelin.sdk.purchase.hms.HmsPayActivity pay = launched(com.branelin.sdk.purchase.hms.HmsPayActivity.class);
        AtomicReference<Intent> cashier = new AtomicReference<>();
        await(() -> {
            Intent next;
            while ((next = shadowOf(pay).getNextStartedActivity()) != null) {
                if (com.huawei.hms.iap.Iap.PAY_ACTION.equals(next.getAction())) {
                    cashier.set(next);
                }
            }
            return cashier.get() != null;
        });
        assertNotNull("the Huawei cashier was opened", cashier.get());
        shadowOf(pay).receiveResult(cashier.get(), Activity.RESULT_OK,
                com.huawei.hms.iap.Iap.cashierResult(com.huawei.hms.iap.entity.OrderStatusCode.ORDER_STATE_SUCCESS));
        await(outcome::done);
        assertNotNull(outcome.processing.get());
        assertTrue(store.orders.get(outcome.processing.get().getSdkOrderID()).paid);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void alipayPaymentLeftUnpaidFailsAndPaidIsChecked() {
        store.methods.clear();
        store.methods.add("ALI_PAY");
        Outcome cancelled = new Outcome();
        BranelinSDKPaymentManager.getInstance().startPayment(activity, info("coins_100"), cancelled);
        launched(com.branelin.sdk.purchase.ali.AliPayActivity.class);
        await(cancelled::done);
        assertEquals(100001, cancelled.failed.get().getClientCode());

        com.alipay.sdk.app.PayTask.nextResultStatus = "9000";
        Outcome paid = new Outcome();
        BranelinSDKPaymentManager.getInstance().startPayment(activity, info("coins_100"), paid);
        launched(com.branelin.sdk.purchase.ali.AliPayActivity.class);
        await(paid::done);
        assertTrue(store.orders.get(paid.processing.get().getSdkOrderID()).paid);
    }

    @Test
    public void vivoPaymentPaidIsCheckedAndOppoPaymentLeftUnpaidFails() {
        store.methods.clear();
        store.methods.add("VIVO_PAY");
        com.vivo.unionsdk.open.VivoUnionSDK.nextPayPaid = true;
        Outcome vivo = new Outcome();
        BranelinSDKPaymentManager.getInstance().startPayment(activity, info("coins_100"), vivo);
        await(vivo::done);
        assertTrue(store.orders.get(vivo.processing.get().getSdkOrderID()).paid);

        store.methods.set(0, "OPPO_PAY");
        Outcome oppo = new Outcome();
        BranelinSDKPaymentManager.getInstance().startPayment(activity, info("coins_100"), oppo);
        await(oppo::done);
        assertEquals(100001, oppo.failed.get().getClientCode());
    }

    @Test
    public void restoreAnswersAndFailsWhenPlayCannotBeReached() {
        AtomicReference<String> answer = new AtomicReference<>();
        RestoreSubscriptionListener listener = new RestoreSubscriptionListener() {
            @Override
            public void restoreSuccess() {
                answer.set("ok");
            }

            @Override
            public void restoreFailed(BranelinSDKError error) {
                answer.set("failed " + error.getClientCode());
            }
        };
        BranelinSDKPaymentManager.getInstance().restoreSubscription(listener);
        await(() -> answer.get() != null);
        assertEquals("ok", answer.get());

        answer.set(null);
        BillingClient.setupResponseCode = BillingClient.BillingResponseCode.ERROR;
        BranelinSDKPaymentManager.getInstance().restoreSubscription(listener);
        await(() -> answer.get() != null);
        assertEquals("failed 10035", answer.get());
    }

    @Test
    public void linkagePaymentOpensItsPage() {
        String url = "https://linkage.example.com/pay?id=7";
        browserInstalled();
        BranelinSDKPaymentManager.getInstance().startLinkagePayment(activity, url);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(url, page.getDataString());
    }
}
