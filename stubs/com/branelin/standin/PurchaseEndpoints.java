/*
 * Stand-in for the purchase endpoints of the SDK's backend. State: the game's catalog and the
 * payment methods it offers (both settable by a test), and the orders: getPaymentMethods/v2 opens
 * an order (game_order_id) for the account, getPaymentParams starts a payment of it with one of its
 * methods (payment_id), a receipt check (or the web pay page) marks it paid, consume marks it
 * delivered, and getPurchasedItems / paymentRecord/list report it. The account is the one the
 * request's game-account-id header names (a session-token header is needed too); without one the
 * answer is 5006, the code the SDK treats as "session gone".
 */
package com.branelin.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PurchaseEndpoints {
    public static final int NO_SESSION = 5006;
    public static final int UNKNOWN_ITEM = 5201;
    public static final int UNKNOWN_ORDER = 5202;
    public static final int BAD_RECEIPT = 5203;
    /** Subscriptions last this long from purchase. */
    public static final long SUBSCRIPTION_MS = 30L * 24 * 3600 * 1000;

    public static class Item {
        public final String id;
        public final String name;
        public final long price;
        public final String currency;
        /** "1" consumable, else subscription. */
        public final String type;
        public final double usd;

        public Item(String id, String name, long price, String currency, String type, double usd) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.currency = currency;
            this.type = type;
            this.usd = usd;
        }
    }

    /** One order; its fields are what the requests set. */
    public static class Order {
        public final String gameOrderId;
        public final String account;
        public final String characterId;
        public final String cpOrderId;
        public final Item item;
        public String method;
        public String paymentId;
        /** What the channel gave the client to pay with (WeChat prepay id). */
        public String channelRef;
        public boolean paid;
        public String receiptToken;
        public long purchaseTime;
        public boolean consumed;
        public long consumeTime;
        public boolean reported;

        Order(String gameOrderId, String account, String characterId, String cpOrderId, Item item) {
            this.gameOrderId = gameOrderId;
            this.account = account;
            this.characterId = characterId;
            this.cpOrderId = cpOrderId;
            this.item = item;
        }

        boolean consumable() {
            return "1".equals(item.type);
        }
    }

    /** The game's catalog, by item id. */
    public final Map<String, Item> catalog = Collections.synchronizedMap(new LinkedHashMap<String, Item>());
    /** The payment method types offered for each order, in this order. */
    public final List<String> methods = Collections.synchronizedList(new ArrayList<String>());
    /** The orders, by game order id. */
    public final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<String, Order>());
    private final AtomicLong seq = new AtomicLong(700000);
    private final BackendStandIn server;

    private static final Map<BackendStandIn, PurchaseEndpoints> byServer = Collections.synchronizedMap(new WeakHashMap<BackendStandIn, PurchaseEndpoints>());

    /** The purchase state of a stand-in. */
    public static PurchaseEndpoints of(BackendStandIn s) {
        return byServer.get(s);
    }

    private PurchaseEndpoints(BackendStandIn server) {
        this.server = server;
        addItem(new Item("coins_100", "100 Coins", 99, "USD", "1", 0.99));
        addItem(new Item("coins_500", "500 Coins", 499, "USD", "1", 4.99));
        addItem(new Item("vip_month", "VIP Month", 999, "USD", "2", 9.99));
        methods.add("GOOGLE_PLAY_STORE");
    }

    public void addItem(Item item) {
        catalog.put(item.id, item);
    }

    static void register(BackendStandIn s) {
        PurchaseEndpoints e = new PurchaseEndpoints(s);
        byServer.put(s, e);
        s.on("purchase/getCatalog", e::getCatalog);
        s.on("purchase/getPaymentMethods/v2", e::getPaymentMethods);
        s.on("purchase/getPaymentParams", e::getPaymentParams);
        s.on("purchase/validateGooglePlayReceipt", e::validateGooglePlayReceipt);
        s.on("purchase/validateWechatPayResult", r -> e.validateByPayment(r, "WECHAT_PAY", "transaction_id", true));
        s.on("purchase/validateAliPayResult", r -> e.validateByPayment(r, "ALI_PAY", "trade_no", false));
        s.on("purchase/validateVivoPayResult", r -> e.validateByPayment(r, "VIVO_PAY", "trans_no", false));
        s.on("purchase/validateHuaweiIAPResult", e::validateHuaweiIAPResult);
        s.on("purchase/webPay", e::webPay);
        s.on("purchase/getPurchasedItems", e::getPurchasedItems);
        s.on("purchase/consume", e::consume);
        s.on("purchase/paymentRecord/list", e::paymentRecords);
        s.on("purchase/querySubscriptionByReceipt", e::querySubscription);
    }

    private static String account(BackendStandIn.Request r) {
        String account = r.header("game-account-id");
        String token = r.header("session-token");
        if (account == null || account.isEmpty() || token == null || token.isEmpty()) {
            throw new BackendStandIn.Fail(NO_SESSION, "not logged in");
        }
        return account;
    }

    private Object getCatalog(BackendStandIn.Request r) throws Exception {
        JSONArray items = new JSONArray();
        synchronized (catalog) {
            for (Item i : catalog.values()) {
                items.put(new JSONObject().put("id", i.id).put("name", i.name).put("price", i.price)
                        .put("currency", i.currency).put("formatted_price", formatted(i.price, i.currency))
                        .put("type", i.type).put("usd", i.usd));
            }
        }
        return new JSONObject().put("items", items);
    }

    private Object getPaymentMethods(BackendStandIn.Request r) throws Exception {
        String account = account(r);
        JSONObject itemJson = r.body.getJSONObject("item");
        Item item = catalog.get(itemJson.getString("id"));
        if (item == null) {
            throw new BackendStandIn.Fail(UNKNOWN_ITEM, "unknown item " + itemJson.getString("id"));
        }
        Order order = orders.get(r.body.optString("game_order_id"));
        if (order == null || !order.account.equals(account) || order.paid) {
            order = new Order(String.valueOf(seq.incrementAndGet()), account,
                    r.body.getJSONObject("character_info").optString("character_id"), r.body.optString("cp_order_id"), item);
            orders.put(order.gameOrderId, order);
        }
        JSONArray list = new JSONArray();
        synchronized (methods) {
            for (String type : methods) {
                JSONObject params = new JSONObject().put("payload", type + ":" + order.gameOrderId);
                if (type.equals("GOOGLE_PLAY_STORE") || type.equals("HUAWEI_IAP")) {
                    params.put("store_item_id", item.id).put("pay_app_package_name",
                            type.equals("HUAWEI_IAP") ? "com.huawei.appmarket" : "com.android.vending");
                }
                list.put(new JSONObject().put("display_name", type).put("currency", item.currency).put("price", item.price)
                        .put("formatted_price", formatted(item.price, item.currency)).put("sn", list.length() + 1)
                        .put("action", new JSONObject().put("type", type).put("params", params)));
            }
        }
        return new JSONObject().put("game_order_id", order.gameOrderId).put("payment_methods", list);
    }

    private Object getPaymentParams(BackendStandIn.Request r) throws Exception {
        String account = account(r);
        Order order = orders.get(r.body.optString("game_order_id"));
        if (order == null || !order.account.equals(account)) {
            throw new BackendStandIn.Fail(UNKNOWN_ORDER, "unknown order");
        }
        String payload = r.body.optString("payment_method_payload");
        String type = payload.endsWith(":" + order.gameOrderId) ? payload.substring(0, payload.indexOf(':')) : "";
        if (!methods.contains(type)) {
            throw new BackendStandIn.Fail(UNKNOWN_ORDER, "payment method not offered for this order");
        }
        order.method = type;
        order.paymentId = "P" + seq.incrementAndGet();
        String amount = String.valueOf(order.item.price);
        JSONObject params = new JSONObject();
        switch (type) {
            case "GOOGLE_PLAY_STORE":
                params.put("package_name", r.header("package-name")).put("sku", order.item.id)
                        .put("type", order.consumable() ? "inapp" : "subs").put("developer_payload", order.gameOrderId);
                break;
            case "WECHAT_PAY":
                order.channelRef = "wx" + seq.incrementAndGet();
                String nonce = Long.toHexString(System.nanoTime());
                String ts = String.valueOf(System.currentTimeMillis() / 1000);
                params.put("appid", "wxstandin0001").put("partnerid", "1900000109").put("prepayid", order.channelRef)
                        .put("noncestr", nonce).put("timestamp", ts).put("package", "Sign=WXPay")
                        .put("sign", sha256("wxstandin0001" + order.channelRef + nonce + ts).substring(0, 32).toUpperCase());
                break;
            case "ALI_PAY":
                params.put("orderInfo", "app_id=standin&out_trade_no=" + order.paymentId + "&total_amount=" + amount
                        + "&subject=" + order.item.name);
                break;
            case "PAYPAL_PAY":
            case "XSOLLA_PAY":
                params.put("payUrl", server.url() + "purchase/webPay?payment_id=" + order.paymentId);
                break;
            case "WEB_ALI_PAY":
            case "WEB_WECHAT_PAY":
                params.put("mweb_url", server.url() + "purchase/webPay?payment_id=" + order.paymentId)
                        .put("referer_domain", server.url());
                break;
            case "VIVO_PAY":
                params.put("app_id", "vivostandin").put("cp_order_number", order.paymentId).put("product_name", order.item.name)
                        .put("order_amount", amount).put("vivo_signature", sha256(order.paymentId + amount))
                        .put("notify_url", server.url() + "purchase/vivoNotify");
                break;
            case "OPPO_PAY":
                params.put("amount", order.item.price).put("product_name", order.item.name)
                        .put("callback_url", server.url() + "purchase/oppoNotify").put("attach", order.gameOrderId);
                break;
            case "HUAWEI_IAP":
                params.put("reservedInfor", order.gameOrderId);
                break;
            default:
                break;
        }
        return new JSONObject().put("payment_id", order.paymentId).put("params", params);
    }

    /**
     * The Play receipt is the purchase JSON that the Play stand-in signs with its SHA-256; its
     * obfuscatedAccountId is the order (developer_payload).
     */
    private Object validateGooglePlayReceipt(BackendStandIn.Request r) throws Exception {
        String account = account(r);
        String receipt = r.body.getString("receipt");
        if (!sha256(receipt).equals(r.body.optString("signature"))) {
            throw new BackendStandIn.Fail(BAD_RECEIPT, "bad signature");
        }
        JSONObject purchase = new JSONObject(receipt);
        Order order = orders.get(purchase.optString("obfuscatedAccountId"));
        if (order == null || !order.account.equals(account) || !"GOOGLE_PLAY_STORE".equals(order.method)
                || !order.item.id.equals(purchase.optString("productId"))) {
            throw new BackendStandIn.Fail(UNKNOWN_ORDER, "receipt matches no order of this account");
        }
        if (purchase.optInt("purchaseState") != 1) {
            throw new BackendStandIn.Fail(BAD_RECEIPT, "purchase not completed");
        }
        String token = purchase.getString("purchaseToken");
        if (order.paid && !token.equals(order.receiptToken)) {
            throw new BackendStandIn.Fail(BAD_RECEIPT, "order already paid with another receipt");
        }
        order.receiptToken = token;
        markPaid(order);
        return new JSONObject();
    }

    /**
     * Huawei purchase data, signed by the HMS stand-in with its SHA-256; its developerPayload is the
     * order (reservedInfor).
     */
    private Object validateHuaweiIAPResult(BackendStandIn.Request r) throws Exception {
        String account = account(r);
        String data = r.body.getString("purchase_data");
        if (!sha256(data).equals(r.body.optString("signature"))) {
            throw new BackendStandIn.Fail(BAD_RECEIPT, "bad signature");
        }
        JSONObject purchase = new JSONObject(data);
        Order order = orders.get(purchase.optString("developerPayload"));
        if (order == null || !order.account.equals(account) || !"HUAWEI_IAP".equals(order.method)
                || !order.item.id.equals(purchase.optString("productId"))) {
            throw new BackendStandIn.Fail(UNKNOWN_ORDER, "purchase matches no order of this account");
        }
        order.receiptToken = purchase.getString("purchaseToken");
        markPaid(order);
        return new JSONObject();
    }

    /** A channel result naming the payment: WeChat must give the prepay id back, others any reference. */
    private Object validateByPayment(BackendStandIn.Request r, String method, String refKey, boolean mustMatch) throws Exception {
        String account = account(r);
        Order order = byPayment(r.body.optString("payment_id"));
        String ref = r.body.optString(refKey);
        if (order == null || !order.account.equals(account) || !method.equals(order.method) || ref.isEmpty()
                || (mustMatch && !ref.equals(order.channelRef))) {
            throw new BackendStandIn.Fail(BAD_RECEIPT, "result matches no payment of this account");
        }
        order.receiptToken = ref;
        markPaid(order);
        return new JSONObject();
    }

    /** Plays the player paying on a web pay page (PayPal, Xsolla, H5). */
    private Object webPay(BackendStandIn.Request r) {
        Order order = byPayment(r.query.get("payment_id"));
        if (order == null) {
            throw new BackendStandIn.Fail(UNKNOWN_ORDER, "unknown payment");
        }
        markPaid(order);
        return new JSONObject();
    }

    private Object getPurchasedItems(BackendStandIn.Request r) throws Exception {
        String account = account(r);
        // the account's own id (what the SDK sends when the game gives no character) asks for all its orders
        String character = r.body.optString("character_id");
        if (character.equals(account)) {
            character = "";
        }
        JSONArray items = new JSONArray();
        JSONArray subs = new JSONArray();
        long now = System.currentTimeMillis();
        for (Order o : snapshot()) {
            if (!o.paid || !o.account.equals(account) || (!character.isEmpty() && !character.equals(o.characterId))) {
                continue;
            }
            if (o.consumable()) {
                items.put(new JSONObject().put("item_id", o.item.id).put("game_order_id", o.gameOrderId)
                        .put("cp_order_id", o.cpOrderId).put("purchase_time", o.purchaseTime)
                        .put("consume_time", o.consumeTime).put("consume_state", o.consumed ? 1 : 0));
            } else {
                subs.put(subscription(o, now));
            }
        }
        return new JSONObject().put("items", items).put("subscriptions", subs);
    }

    private Object consume(BackendStandIn.Request r) {
        String account = account(r);
        Order o = orders.get(r.body.optString("game_order_id"));
        if (o == null || !o.account.equals(account) || !o.paid || !o.consumable()) {
            throw new BackendStandIn.Fail(UNKNOWN_ORDER, "no paid consumable order with this id");
        }
        if (!o.consumed) {
            o.consumed = true;
            o.consumeTime = System.currentTimeMillis();
        }
        return new JSONObject();
    }

    /** Paid orders of the account not yet listed here; each is listed once. */
    private Object paymentRecords(BackendStandIn.Request r) throws Exception {
        String account = account(r);
        JSONArray records = new JSONArray();
        for (Order o : snapshot()) {
            if (o.paid && !o.reported && o.account.equals(account)) {
                o.reported = true;
                records.put(new JSONObject().put("itemId", o.item.id).put("contentType", Integer.parseInt(o.item.type))
                        .put("content", o.item.name).put("price", o.item.price).put("currency", o.item.currency)
                        .put("usd", o.item.usd).put("quantity", 1).put("orderId", Long.parseLong(o.gameOrderId))
                        .put("paymentMethod", o.method));
            }
        }
        return new JSONObject().put("records", records);
    }

    private Object querySubscription(BackendStandIn.Request r) throws Exception {
        account(r);
        String token = new JSONObject(r.body.getString("receipt")).optString("purchaseToken");
        for (Order o : snapshot()) {
            if (o.paid && !o.consumable() && token.equals(o.receiptToken)) {
                return new JSONObject().put("subscription", subscription(o, System.currentTimeMillis()));
            }
        }
        throw new BackendStandIn.Fail(BAD_RECEIPT, "no subscription with this receipt");
    }

    private static JSONObject subscription(Order o, long now) throws Exception {
        long invalid = o.purchaseTime + SUBSCRIPTION_MS;
        return new JSONObject().put("item_id", o.item.id).put("game_order_id", o.gameOrderId)
                .put("valid_time", o.purchaseTime).put("invalid_time", invalid).put("state", now < invalid ? 1 : 0);
    }

    /** The order is paid; the real-name state learns of the amount (minors' monthly limits). */
    private void markPaid(Order order) {
        if (!order.paid) {
            order.paid = true;
            order.purchaseTime = System.currentTimeMillis();
            RealnameEndpoints realname = RealnameEndpoints.of(server);
            if (realname != null) {
                realname.recordPayment(order.account, (int) order.item.price);
            }
        }
    }

    private Order byPayment(String paymentId) {
        for (Order o : snapshot()) {
            if (o.paymentId != null && o.paymentId.equals(paymentId)) {
                return o;
            }
        }
        return null;
    }

    private List<Order> snapshot() {
        synchronized (orders) {
            return new ArrayList<>(orders.values());
        }
    }

    private static String formatted(long cents, String currency) {
        return String.format(java.util.Locale.US, "%s %d.%02d", currency, cents / 100, cents % 100);
    }

    static String sha256(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
