/*
 * Stand-in for the SDK backend's service endpoints: the customer-service page and its count of
 * unread ticket replies, the serving state (which the operator can switch to stopped), the online
 * params, and the terms pages. The game's settings for these go into the init answer
 * (BackendStandIn.initData): customer service on, the serving-state check on, and the two policy
 * URLs on this server. The operator's side (replying to a ticket, stopping the service, editing
 * the online params) is done through the methods here, not by the SDK.
 */
package com.branelin.standin;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ServicesEndpoints {
    /** State code of an unread-count request that names no logged-in account. */
    public static final int NOT_LOGGED_IN = 401;

    /** Unread replies per account: account id to (ticket id to count). */
    final Map<String, Map<String, Integer>> unread = new ConcurrentHashMap<>();
    /** The online params the operator set: loginui_config, open_params, cp_params. */
    public final JSONObject onlineParams = new JSONObject();
    private volatile JSONObject stopNotice;

    private static final Map<BackendStandIn, ServicesEndpoints> byServer = Collections.synchronizedMap(new WeakHashMap<>());

    /** The service state of a stand-in. */
    public static ServicesEndpoints of(BackendStandIn s) {
        return byServer.get(s);
    }

    /** The operator answers the account's ticket: one more unread reply on it. */
    public void reply(String accountId, String ticketId) {
        unread.computeIfAbsent(accountId, k -> new ConcurrentHashMap<>()).merge(ticketId, 1, Integer::sum);
    }

    /** The operator stops the service, with the notice the players see. */
    public void stopServe(String title, String content, String url) throws Exception {
        stopNotice = new JSONObject().put("title", title).put("content", content).put("url", url);
    }

    /** The operator serves again. */
    public void resumeServe() {
        stopNotice = null;
    }

    static void register(BackendStandIn s) {
        ServicesEndpoints services = new ServicesEndpoints();
        byServer.put(s, services);
        try {
            s.initData.put("enable_customer", true);
            s.initData.put("open_serve_state", true);
            s.initData.put("user_policy_url", s.url() + "terms/user");
            s.initData.put("privacy_policy_url", s.url() + "terms/privacy");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The customer page: it asks the SDK for its info through the window.customer bridge and
        // shows it; it can close itself or go back to sign-in.
        s.on("customer/", r -> new BackendStandIn.Raw("text/html; charset=utf-8",
                "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Customer service</title></head><body>"
                        + "<h1>Customer service</h1><pre id=\"info\">loading</pre>"
                        + "<button onclick=\"customer.closeView()\">Close</button>"
                        + "<button onclick=\"customer.sendWebMessage('backToSignIn','{}')\">Back to sign-in</button>"
                        + "<script>function sendSDKInfo(info){document.getElementById('info').textContent=JSON.stringify(info,null,1);"
                        + "customer.logCustomEvents('customer_page_open',JSON.stringify({account_id:info.account_id||''}));}"
                        + "function sendClientMessage(m,p){document.getElementById('info').textContent=m+' '+p;}"
                        + "window.onload=function(){customer.getSDKInfo();};</script></body></html>"));
        s.on("terms/user", r -> new BackendStandIn.Raw("text/html; charset=utf-8",
                "<!DOCTYPE html><html><body><h1>User agreement</h1></body></html>"));
        s.on("terms/privacy", r -> new BackendStandIn.Raw("text/html; charset=utf-8",
                "<!DOCTYPE html><html><body><h1>Privacy policy</h1></body></html>"));
        // Tickets of the logged-in account (session headers) that have unread replies.
        s.on("api/tickets/uncomplete", r -> {
            String account = r.header("game-account-id");
            if (account == null || account.isEmpty() || r.header("session-token") == null) {
                throw new BackendStandIn.Fail(NOT_LOGGED_IN, "not logged in");
            }
            Map<String, Integer> tickets = services.unread.get(account);
            return tickets == null ? new JSONObject() : new JSONObject(tickets);
        });
        s.on("origin/serveState", r -> {
            JSONObject notice = services.stopNotice;
            JSONObject data = notice == null ? new JSONObject() : new JSONObject(notice.toString());
            return data.put("stop", notice != null);
        });
        s.on("origin/get", r -> new JSONObject(services.onlineParams.toString()));
    }
}
