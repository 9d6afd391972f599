/*
 * Stand-in for the real-name and anti-addiction endpoints of the SDK's backend: the identity each
 * account submitted, adult or minor from the id number's birth date, the online time the
 * heartbeats report (per account and per id card, each day), and the amounts each account paid.
 * The account is the one the request's game-account-id header names (a session-token header is
 * needed too).
 */
package com.branelin.standin;

import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class RealnameEndpoints {
    /** State code for a request without an account (as the account endpoints answer a bad session). */
    public static final int NOT_LOGGED_IN = 5006;
    /** Failed submissions a day before VerifyFailedOverTimes. */
    public static final int MAX_FAILURES_A_DAY = 5;
    /** Daily online time a minor's id card may have. */
    public static final long MINOR_DAILY_MS = 90 * 60 * 1000L;
    /** Online time an account without a verified id may have each day. */
    public static final long UNVERIFIED_DAILY_MS = 60 * 60 * 1000L;

    static class Identity {
        final String name;
        final String idCard;
        final LocalDate birth;

        Identity(String name, String idCard, LocalDate birth) {
            this.name = name;
            this.idCard = idCard;
            this.birth = birth;
        }

        int age() {
            return Period.between(birth, LocalDate.now()).getYears();
        }
    }

    /** Verified identity by game account id. */
    final Map<String, Identity> identities = new ConcurrentHashMap<>();
    /** Refused submissions by account + day. */
    final Map<String, Integer> failures = new ConcurrentHashMap<>();
    /** Online ms by account + day, and by id card + day. */
    final Map<String, Long> accountTime = new ConcurrentHashMap<>();
    final Map<String, Long> idCardTime = new ConcurrentHashMap<>();
    /** Paid amount by account + month. */
    final Map<String, Integer> paid = new ConcurrentHashMap<>();

    private static final Map<BackendStandIn, RealnameEndpoints> byServer = Collections.synchronizedMap(new WeakHashMap<>());

    /** The real-name state of a stand-in. */
    public static RealnameEndpoints of(BackendStandIn s) {
        return byServer.get(s);
    }

    static void register(BackendStandIn s) {
        RealnameEndpoints e = new RealnameEndpoints();
        byServer.put(s, e);
        s.on("realname/identifyQuery", e::identifyQuery);
        s.on("realname/idCardIdentify", e::idCardIdentify);
        s.on("realname/paidAmountQuery", e::paidAmountQuery);
        s.on("addiction/heartBeat", e::heartBeat);
    }

    /** Records a payment the account made (what the purchase endpoints, or a test, report). */
    public void recordPayment(String account, int amount) {
        paid.merge(account + "|" + monthKey(), amount, Integer::sum);
    }

    private static String monthKey() {
        return LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy-MM"));
    }

    private static String account(BackendStandIn.Request r) {
        String account = r.header("game-account-id");
        String token = r.header("session-token");
        if (account == null || account.isEmpty() || token == null || token.isEmpty()) {
            throw new BackendStandIn.Fail(NOT_LOGGED_IN, "not logged in");
        }
        return account;
    }

    private static JSONObject verified(String status, Identity id) throws Exception {
        return new JSONObject().put("status", status).put("birthday", id.birth.toString());
    }

    private static JSONObject status(String status, long waitSec, String msg) throws Exception {
        return new JSONObject().put("status", status).put("wait_sec", waitSec).put("msg", msg);
    }

    Object identifyQuery(BackendStandIn.Request r) throws Exception {
        Identity id = identities.get(account(r));
        return id == null ? status("NotAuthentication", 0, "") : verified("Verified", id);
    }

    Object idCardIdentify(BackendStandIn.Request r) throws Exception {
        String account = account(r);
        Identity id = identities.get(account);
        if (id != null) {
            return verified("IDExist", id);
        }
        String failKey = account + "|" + LocalDate.now();
        if (failures.getOrDefault(failKey, 0) >= MAX_FAILURES_A_DAY) {
            long toMidnight = ChronoUnit.SECONDS.between(LocalDateTime.now(), LocalDate.now().plusDays(1).atStartOfDay());
            return status("VerifyFailedOverTimes", toMidnight, "too many attempts today");
        }
        String name = r.body.optString("real_name").trim();
        String idCard = r.body.optString("id_card_num").trim().toUpperCase();
        LocalDate birth = birthOf(idCard);
        if (name.isEmpty() || birth == null) {
            failures.merge(failKey, 1, Integer::sum);
            return status("IDIllegal", 0, name.isEmpty() ? "name is empty" : "id number is not valid");
        }
        id = new Identity(name, idCard, birth);
        identities.put(account, id);
        return verified("Verified", id);
    }

    /**
     * The birth date of an 18-character resident id number whose check character is right, or null.
     */
    static LocalDate birthOf(String idCard) {
        if (!idCard.matches("[1-9]\\d{16}[0-9X]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != idCard.charAt(17)) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (Exception e) {
            return null;
        }
    }

    Object heartBeat(BackendStandIn.Request r) throws Exception {
        String account = account(r);
        long accumulate = r.body.optLong("accumulate", -1);
        if (accumulate < 0) {
            throw new BackendStandIn.Fail(1, "accumulate missing");
        }
        String today = "|" + LocalDate.now();
        long total = accountTime.merge(account + today, accumulate, Long::sum);
        Identity id = identities.get(account);
        long totalIdCard = id == null ? 0 : idCardTime.merge(id.idCard + today, accumulate, Long::sum);
        boolean prevent;
        if (id == null) {
            prevent = total >= UNVERIFIED_DAILY_MS;
        } else {
            prevent = id.age() < 18 && totalIdCard >= MINOR_DAILY_MS;
        }
        return new JSONObject().put("total_time", total).put("total_time_idcard", totalIdCard)
                .put("status", prevent ? "ADDICTION_PREVENT" : "NORMAL");
    }

    /**
     * What the account paid this month, and whether paying amount more is allowed: not without a
     * verified id; for a minor under 8 never, under 16 up to 50 at once and 200 a month, under 18
     * up to 100 at once and 400 a month.
     */
    Object paidAmountQuery(BackendStandIn.Request r) throws Exception {
        String account = account(r);
        int amount = r.body.optInt("amount", 0);
        int recharge = paid.getOrDefault(account + "|" + monthKey(), 0);
        Identity id = identities.get(account);
        boolean limit;
        if (id == null) {
            limit = true;
        } else if (id.age() >= 18) {
            limit = false;
        } else if (id.age() < 8) {
            limit = true;
        } else {
            int once = id.age() < 16 ? 50 : 100;
            int month = id.age() < 16 ? 200 : 400;
            limit = amount > once || recharge + amount > month;
        }
        return new JSONObject().put("query_amount", amount).put("recharge_amount", recharge)
                .put("status", limit ? "LIMIT" : "NORMAL");
    }
}
