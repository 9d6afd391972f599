/*
 * Stand-in for the activation-code endpoint of the SDK's backend (origin/verifyActiveCode): the
 * codes the game issued, each with its distributors, the time it is valid from and until, whether
 * it is enabled, and the device that used it. A code can be used once; the same device may verify
 * it again. Codes are issued with issue(...) (the game operator's side, not part of the SDK). A
 * login that makes a new account checks its active_code by the same rules (AccountEndpoints).
 */
package com.branelin.standin;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class UiEndpoints {
    /** Server codes of the endpoint. */
    public static final int UNKNOWN_CODE = 5210;
    public static final int NOT_YET_VALID = 5211;
    public static final int DISABLED = 5212;
    public static final int ALREADY_USED = 5213;
    public static final int EXPIRED = 5214;

    static class ActiveCode {
        final String distributor;
        final long validFromS;
        final long validToS;
        final boolean enabled;
        volatile String usedBy;

        ActiveCode(String distributor, long validFromS, long validToS, boolean enabled) {
            this.distributor = distributor;
            this.validFromS = validFromS;
            this.validToS = validToS;
            this.enabled = enabled;
        }
    }

    final Map<String, ActiveCode> codes = new ConcurrentHashMap<>();

    private static final Map<BackendStandIn, UiEndpoints> byServer = Collections.synchronizedMap(new WeakHashMap<>());

    /** The activation-code state of a stand-in. */
    public static UiEndpoints of(BackendStandIn s) {
        return byServer.get(s);
    }

    /** Issues a code for the distributor (null: any), valid between the two times (seconds). */
    public void issue(String code, String distributor, long validFromS, long validToS, boolean enabled) {
        codes.put(code, new ActiveCode(distributor, validFromS, validToS, enabled));
    }

    /** The device (device-id header) that used the code, or null. */
    public String usedBy(String code) {
        ActiveCode c = codes.get(code);
        return c == null ? null : c.usedBy;
    }

    static void register(BackendStandIn s) {
        UiEndpoints ui = new UiEndpoints();
        byServer.put(s, ui);
        s.on("origin/verifyActiveCode", r -> {
            ui.use(r.body.optString("activeCode"), r.body.optString("distributor"),
                    r.body.optLong("timestamp", System.currentTimeMillis() / 1000), String.valueOf(r.header("device-id")));
            return null;
        });
    }

    /**
     * Checks an issued code for the device and marks it used by it; distributor null checks no
     * distributor (a login names none).
     */
    void use(String code, String distributor, long now, String device) {
        ActiveCode c = codes.get(code);
        if (c == null || (distributor != null && c.distributor != null && !c.distributor.equalsIgnoreCase(distributor))) {
            throw new BackendStandIn.Fail(UNKNOWN_CODE, "unknown active code");
        }
        if (!c.enabled) {
            throw new BackendStandIn.Fail(DISABLED, "active code disabled");
        }
        if (now < c.validFromS) {
            throw new BackendStandIn.Fail(NOT_YET_VALID, "active code not yet valid");
        }
        if (now > c.validToS) {
            throw new BackendStandIn.Fail(EXPIRED, "active code expired");
        }
        synchronized (c) {
            if (c.usedBy != null && !c.usedBy.equals(device)) {
                throw new BackendStandIn.Fail(ALREADY_USED, "active code already used");
            }
            c.usedBy = device;
        }
    }
}
