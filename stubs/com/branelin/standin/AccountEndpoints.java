/*
 * The backend stand-in's account endpoints (account/...) and the marketing upload (origin/hm/log),
 * with in-memory state computed from the requests:
 *  - game accounts, each with its linked identities ("TYPE:id"), password (md5 as the client sends
 *    it), session tokens; an identity belongs to one account;
 *  - login (and userVerify) check the credential of the authorize type: DEVICE_AUTH the request's
 *    device-id, SMS / e-mail codes issued by the send endpoints (or an auth_code that userVerify
 *    gave for the same phone / address), passwords, outside sign-ins a token
 *    "tok-<id>" (WeChat: a code "code-<openid>", see the stand-ins), RELOGIN_AUTH a session token of
 *    the account. An unknown identity gets a new account (new_account true), except password logins
 *    (5003) and ACCOUNT with create_account (register: 5001 DUP_LOGIN_NAME when the name is taken;
 *    with custom_account false the server picks the name and password and answers them); a new
 *    account's non-empty active_code must be one UiEndpoints issued, checked and used as there;
 *  - link adds an identity to the session's account (5004 when it is another account's, unless
 *    force_link moves it, or when the account has that type already); unlink removes one, or with
 *    unlink true deletes the account; logout ends the session; token/verify checks a token;
 *  - SMS and e-mail codes (smsCodes / emailCodes, readable by tests and the example), password
 *    reset by code and change (2017 wrong old password), invite codes.
 * Errors: 1003 bad outside credential, 1021 "email is invalid", 2017, 5001 (DUP_LOGIN_NAME, or a
 * wrong or used SMS or e-mail code), 5003 no such account, 5004 already linked, 5006 bad session
 * token, 5029 bad phone number, 5030 not allowed, 5035 wrong password, 5037 one-click failed.
 */
package com.branelin.standin;

import com.branelin.sdk.base.ConstData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.WeakHashMap;

public class AccountEndpoints {

    private static final Map<BackendStandIn, AccountEndpoints> byServer = Collections.synchronizedMap(new WeakHashMap<BackendStandIn, AccountEndpoints>());

    static class Link {
        String type;
        String id;
        String nickname = "";
        String email = "";
    }

    static class Account {
        String id;
        String loginType = "";
        String password = "";
        String inviteCode;
        String invitedBy;
        long lastLogin;
        final Map<String, Link> links = new LinkedHashMap<>();
    }

    /** The last SMS code sent to each phone number. */
    public final Map<String, String> smsCodes = Collections.synchronizedMap(new HashMap<String, String>());
    /** The last code sent to each e-mail address. */
    public final Map<String, String> emailCodes = Collections.synchronizedMap(new HashMap<String, String>());
    /** Every marketing upload (origin/hm/log body), in order. */
    public final List<JSONObject> hmEvents = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** What origin/hm/log answers (e.g. w2a_data, adv_data); empty by default. */
    public final JSONObject hmAnswer = new JSONObject();

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> identities = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> verifyCodes = new HashMap<>();
    private final Map<String, String> inviteCodes = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 100000;
    private BackendStandIn server;

    /** The account endpoints' state of a stand-in. */
    public static AccountEndpoints of(BackendStandIn s) {
        return byServer.get(s);
    }

    static void register(BackendStandIn s) {
        final AccountEndpoints a = new AccountEndpoints();
        byServer.put(s, a);
        a.server = s;
        s.on("account/login", r -> a.login(r, false));
        s.on("account/userVerify", r -> a.login(r, true));
        s.on("account/link", a::link);
        s.on("account/link/v2", a::link);
        s.on("account/linkInfo", a::linkInfo);
        s.on("account/logout", a::logout);
        s.on("account/unlink", a::unlink);
        s.on("account/token/verify", a::verifyToken);
        s.on("account/mobileAuthCode/send", a::sendSms);
        s.on("account/emailAuthCode/send", a::sendEmail);
        s.on("account/mobilePassword/reset", r -> a.resetPassword(r, "MOBILE", "mobile", a.smsCodes));
        s.on("account/emailPassword/reset", r -> a.resetPassword(r, "EMAIL", "email", a.emailCodes));
        s.on("account/password/reset", a::changePassword);
        s.on("account/openId/get", a::openId);
        s.on("account/inviteCode/create", a::createInviteCode);
        s.on("account/invitee/list", a::inviteeList);
        s.on("account/inviteCode/upload", a::uploadInviteCode);
        s.on("origin/hm/log", r -> {
            a.hmEvents.add(r.body);
            return new JSONObject(a.hmAnswer.toString());
        });
    }

    /** The identity ("TYPE:id") a login or link request proves, after checking its credential. */
    private String identity(BackendStandIn.Request r) {
        JSONObject b = r.body;
        String type = b.optString("account_type");
        String auth = b.optString("authorize_type");
        String id = b.optString("account_id");
        JSONObject p = b.optJSONObject("login_params") == null ? new JSONObject() : b.optJSONObject("login_params");
        switch (auth) {
            case "DEVICE_AUTH":
            case "CUSTOM_SVC_AUTH":
                if (id.isEmpty() || !id.equals(r.header("device-id"))) {
                    throw new BackendStandIn.Fail(1003, "device id does not match");
                }
                return type + ":" + id;
            case "TOURIST_AUTH":
                if (id.isEmpty()) {
                    throw new BackendStandIn.Fail(1003, "no visitor id");
                }
                return type + ":" + id;
            case "MOBILE_AUTH":
                if (!verified(b, "MOBILE:" + p.optString("mobile"))) {
                    checkCode(smsCodes, p.optString("mobile"), p.optString("code"));
                }
                return "MOBILE:" + p.optString("mobile");
            case "EMAIL_CODE_AUTH":
                checkEmail(p.optString("email"));
                if (!verified(b, "EMAIL:" + p.optString("email"))) {
                    checkCode(emailCodes, p.optString("email"), p.optString("code"));
                }
                return "EMAIL:" + p.optString("email");
            case "MOBILE_PASSWORD_AUTH":
                return "MOBILE:" + p.optString("mobile");
            case "EMAIL_PASSWORD_AUTH":
                checkEmail(p.optString("email"));
                return "EMAIL:" + p.optString("email");
            case "ACCOUNT_PASSWD_AUTH":
            case "LOGIN_NAME_PASSWD_AUTH":
                return "ACCOUNT:" + p.optString("login_account");
            case "MOBILE_ONE_CLICK_AUTH":
                throw new BackendStandIn.Fail(5037, "one-click token rejected");
            case "WECHAT_AUTH":
                if (id.isEmpty() || !("code-" + id).equals(p.optString("code"))) {
                    throw new BackendStandIn.Fail(1003, "bad wechat code");
                }
                return type + ":" + id;
            case "RELOGIN_AUTH":
                return null;
            default:
                if (id.isEmpty() || !("tok-" + id).equals(p.optString("token"))) {
                    throw new BackendStandIn.Fail(1003, "bad " + type + " token");
                }
                return type + ":" + id;
        }
    }

    private static boolean isPasswordAuth(String auth) {
        return auth.endsWith("PASSWORD_AUTH") || auth.endsWith("PASSWD_AUTH");
    }

    private synchronized Object login(BackendStandIn.Request r, boolean verifyOnly) throws Exception {
        if (!r.body.has("authorize_type")) {
            throw new BackendStandIn.Fail(1001, "bad request");
        }
        JSONObject b = r.body;
        String auth = b.optString("authorize_type");
        JSONObject p = b.optJSONObject("login_params") == null ? new JSONObject() : b.optJSONObject("login_params");
        String identity = identity(r);
        if (verifyOnly) {
            String authCode = "va-" + UUID.randomUUID();
            verifyCodes.put(authCode, identity);
            String owner = identity == null ? null : identities.get(identity);
            String phone = identity != null && identity.startsWith("MOBILE:") ? identity.substring(7) : "";
            String openId = identity != null && identity.startsWith("WECHAT:") ? identity.substring(7) : "";
            return new JSONObject().put("authCode", authCode).put("uid", owner == null ? "" : owner)
                    .put("puid", String.valueOf(r.header("device-id"))).put("openId", openId).put("unionId", "")
                    .put("phoneNum", phone);
        }
        Account account;
        boolean created = false;
        String shownPassword = "";
        if (identity == null) {
            account = accounts.get(b.optString("account_id"));
            String token = p.optString("session_token");
            if (account == null || !account.id.equals(tokens.get(token))) {
                throw new BackendStandIn.Fail(5006, "session token invalid");
            }
            identity = account.links.isEmpty() ? "" : account.links.keySet().iterator().next();
        } else {
            String owner = identities.get(identity);
            account = owner == null ? null : accounts.get(owner);
            String pwd = p.optString("password");
            boolean register = auth.startsWith("ACCOUNT") && b.optBoolean("create_account");
            if (register && account != null) {
                throw new BackendStandIn.Fail(5001, "DUP_LOGIN_NAME");
            }
            if (account != null && isPasswordAuth(auth)) {
                if (account.password.isEmpty() || !account.password.equals(pwd)) {
                    throw new BackendStandIn.Fail(5035, "wrong password");
                }
            }
            if (account == null) {
                if (isPasswordAuth(auth) && !register && !verified(b, identity)) {
                    throw new BackendStandIn.Fail(5003, "account does not exist");
                }
                if (register && !p.optBoolean("custom_account")) {
                    String name = "u" + (nextId + 1);
                    shownPassword = String.format("%06d", random.nextInt(1000000));
                    identity = "ACCOUNT:" + name;
                    pwd = md5(shownPassword + ConstData.PASSWORD_APPEND);
                } else if (register && p.optString("login_account").isEmpty()) {
                    throw new BackendStandIn.Fail(1001, "no account name");
                }
                if (!b.optString("active_code").isEmpty()) {
                    UiEndpoints.of(server).use(b.optString("active_code"), null,
                            b.optLong("timestamp", System.currentTimeMillis() / 1000), String.valueOf(r.header("device-id")));
                }
                account = newAccount();
                created = true;
                addLink(account, identity, p);
                account.password = pwd;
            } else if (!pwd.isEmpty() && account.password.isEmpty()) {
                account.password = pwd;
            }
            consumeCode(auth, p);
        }
        account.loginType = b.optString("account_type");
        account.lastLogin = System.currentTimeMillis() / 1000;
        String token = "st-" + UUID.randomUUID();
        tokens.put(token, account.id);
        JSONObject data = accountJson(account, token, created, identity.substring(identity.indexOf(':') + 1));
        if (!shownPassword.isEmpty()) {
            data.put("login_account", identity.substring(8)).put("password", shownPassword);
        }
        return data;
    }

    private synchronized Object link(BackendStandIn.Request r) throws Exception {
        Account account = session(r);
        JSONObject b = r.body;
        JSONObject p = b.optJSONObject("login_params") == null ? new JSONObject() : b.optJSONObject("login_params");
        String identity = identity(r);
        if (identity == null) {
            throw new BackendStandIn.Fail(5030, "cannot link a session");
        }
        String type = identity.substring(0, identity.indexOf(':'));
        String owner = identities.get(identity);
        if (account.id.equals(owner)) {
            throw new BackendStandIn.Fail(5004, "already linked");
        }
        if (owner != null || account.links.keySet().stream().anyMatch(k -> k.startsWith(type + ":"))) {
            if (owner == null || !b.optBoolean("force_link")) {
                throw new BackendStandIn.Fail(5004, "already linked");
            }
            accounts.get(owner).links.remove(identity);
        }
        if (isPasswordAuth(b.optString("authorize_type")) && !type.equals("ACCOUNT")) {
            throw new BackendStandIn.Fail(5030, "link needs a code");
        }
        addLink(account, identity, p);
        if (!p.optString("password").isEmpty()) {
            account.password = p.optString("password");
        }
        consumeCode(b.optString("authorize_type"), p);
        return accountJson(account, r.header("session-token"), false, identity.substring(identity.indexOf(':') + 1));
    }

    private synchronized Object linkInfo(BackendStandIn.Request r) throws Exception {
        Account account = session(r);
        return new JSONObject().put("has_password", !account.password.isEmpty()).put("link_account_infos", links(account));
    }

    private synchronized Object logout(BackendStandIn.Request r) {
        session(r);
        tokens.remove(r.header("session-token"));
        return new JSONObject();
    }

    private synchronized Object unlink(BackendStandIn.Request r) throws Exception {
        Account account = session(r);
        if (r.body.optBoolean("unlink")) {
            accounts.remove(account.id);
            identities.values().removeIf(account.id::equals);
            tokens.values().removeIf(account.id::equals);
            return new JSONObject().put("deleted", true);
        }
        String type = r.body.optString("account_type");
        String key = null;
        for (String k : account.links.keySet()) {
            if (k.startsWith(type + ":")) {
                key = k;
            }
        }
        if (key == null || account.links.size() < 2) {
            throw new BackendStandIn.Fail(5030, key == null ? "not linked" : "last link");
        }
        account.links.remove(key);
        identities.remove(key);
        String first = account.links.keySet().iterator().next();
        return accountJson(account, r.header("session-token"), false, first.substring(first.indexOf(':') + 1));
    }

    private synchronized Object verifyToken(BackendStandIn.Request r) throws Exception {
        String owner = tokens.get(r.query.get("token"));
        if (owner == null) {
            throw new BackendStandIn.Fail(5006, "session token invalid");
        }
        return new JSONObject().put("game_account_id", owner);
    }

    private synchronized Object sendSms(BackendStandIn.Request r) throws Exception {
        String mobile = r.body.optString("mobile");
        if (!mobile.matches("\\+?\\d{5,15}")) {
            throw new BackendStandIn.Fail(5029, "phone number format error");
        }
        // 4 digits: the SDK's code screen takes four (one box each) and submits on the fourth.
        smsCodes.put(mobile, String.format("%04d", random.nextInt(10000)));
        return new JSONObject().put("id", "sms-" + (++nextId));
    }

    private synchronized Object sendEmail(BackendStandIn.Request r) throws Exception {
        String email = r.body.optString("email");
        checkEmail(email);
        emailCodes.put(email, String.format("%06d", random.nextInt(1000000)));
        return new JSONObject().put("id", "mail-" + (++nextId));
    }

    private synchronized Object resetPassword(BackendStandIn.Request r, String type, String key, Map<String, String> codes) {
        String who = r.body.optString(key);
        checkCode(codes, who, r.body.optString("code"));
        String owner = identities.get(type + ":" + who);
        if (owner == null) {
            throw new BackendStandIn.Fail(5003, "account does not exist");
        }
        if (r.body.optString("new_password").isEmpty()) {
            throw new BackendStandIn.Fail(1001, "no password");
        }
        accounts.get(owner).password = r.body.optString("new_password");
        codes.remove(who);
        return new JSONObject();
    }

    private synchronized Object changePassword(BackendStandIn.Request r) {
        Account account = session(r);
        if (!account.password.isEmpty() && !account.password.equals(r.body.optString("old_password"))) {
            throw new BackendStandIn.Fail(2017, "old password error");
        }
        account.password = r.body.optString("new_password");
        return new JSONObject();
    }

    private synchronized Object openId(BackendStandIn.Request r) throws Exception {
        String code = r.body.optString("code");
        if (!code.startsWith("code-") || code.length() == 5) {
            throw new BackendStandIn.Fail(5030, "bad wechat code");
        }
        return new JSONObject().put("openid", code.substring(5));
    }

    private synchronized Object createInviteCode(BackendStandIn.Request r) throws Exception {
        Account account = session(r);
        if (account.inviteCode == null) {
            account.inviteCode = "IV" + account.id;
            inviteCodes.put(account.inviteCode, account.id);
        }
        return new JSONObject().put("code", account.inviteCode);
    }

    private synchronized Object inviteeList(BackendStandIn.Request r) throws Exception {
        Account account = session(r);
        JSONArray list = new JSONArray();
        for (Account other : accounts.values()) {
            if (account.id.equals(other.invitedBy)) {
                list.put(other.id);
            }
        }
        return new JSONObject().put("list", list);
    }

    private synchronized Object uploadInviteCode(BackendStandIn.Request r) {
        Account account = session(r);
        String inviter = inviteCodes.get(r.body.optString("code"));
        if (inviter == null || inviter.equals(account.id) || account.invitedBy != null) {
            throw new BackendStandIn.Fail(5030, inviter == null ? "invite code not found" : "invite code not allowed");
        }
        account.invitedBy = inviter;
        return new JSONObject();
    }

    private Account session(BackendStandIn.Request r) {
        String owner = tokens.get(String.valueOf(r.header("session-token")));
        Account account = owner == null ? null : accounts.get(owner);
        if (account == null) {
            throw new BackendStandIn.Fail(5006, "session token invalid");
        }
        return account;
    }

    private Account newAccount() {
        Account account = new Account();
        account.id = String.valueOf(++nextId);
        accounts.put(account.id, account);
        return account;
    }

    private void addLink(Account account, String identity, JSONObject params) {
        Link link = new Link();
        link.type = identity.substring(0, identity.indexOf(':'));
        link.id = identity.substring(identity.indexOf(':') + 1);
        link.email = link.type.equals("EMAIL") ? link.id : params.optString("email");
        account.links.put(identity, link);
        identities.put(identity, account.id);
    }

    /** Whether the request's auth_code is a userVerify answer for the identity. */
    private boolean verified(JSONObject body, String identity) {
        return identity.equals(verifyCodes.get(body.optString("auth_code")));
    }

    private void checkCode(Map<String, String> codes, String who, String code) {
        String sent = codes.get(who);
        if (sent == null || !sent.equals(code)) {
            throw new BackendStandIn.Fail(5001, "verification code error");
        }
    }

    /** A code logs in once. */
    private void consumeCode(String auth, JSONObject p) {
        if (auth.equals("MOBILE_AUTH")) {
            smsCodes.remove(p.optString("mobile"));
        } else if (auth.equals("EMAIL_CODE_AUTH")) {
            emailCodes.remove(p.optString("email"));
        }
    }

    private static void checkEmail(String email) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new BackendStandIn.Fail(1021, "email is invalid");
        }
    }

    private JSONArray links(Account account) throws Exception {
        JSONArray array = new JSONArray();
        for (Link link : account.links.values()) {
            array.put(new JSONObject().put("account_type", link.type).put("account_id", link.id)
                    .put("nickname", link.nickname).put("avatar", "").put("email", link.email));
        }
        return array;
    }

    private JSONObject accountJson(Account account, String token, boolean created, String accountId) throws Exception {
        String loginName = "";
        for (Link link : account.links.values()) {
            if (link.type.equals("ACCOUNT")) {
                loginName = link.id;
            }
        }
        return new JSONObject()
                .put("game_account_id", account.id)
                .put("session_token", token)
                .put("last_login_time", String.valueOf(account.lastLogin))
                .put("new_account", created)
                .put("account_type", account.loginType)
                .put("login_account", loginName)
                .put("password", "")
                .put("account_id", accountId)
                .put("showActiveOK", 0)
                .put("link_account_infos", links(account));
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
