package com.branelin.sdk.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LoginWithAccountRequest;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.realname.BranelinSDKRealNameInfo.BranelinSDKRealNameStatus;
import com.branelin.standin.RealnameEndpoints;
import com.branelin.testsupport.SdkTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Real-name query and submission, the minor's heartbeat and paid-amount limits, through
 * BranelinSDKRealNameManager against the stand-in.
 */
public class RealNameManagerTest extends SdkTestBase {
    /** Born 1990-03-07, and born 2015-01-01; both with a right check character. */
    static final String ADULT_ID = "110105199003071239";
    static final String MINOR_ID = "110105201501011239";

    private final BranelinSDKRealNameManager rm = BranelinSDKRealNameManager.getInstance();

    /** A new account (server-chosen name), logged in. */
    @Before
    public void freshAccount() {
        LoginWithAccountRequest register = new LoginWithAccountRequest(false, null, null, null);
        register.setCreateAccount(true);
        Result<BranelinSDKLoginResult> r = new Result<>();
        BranelinSDKLoginManager.getInstance().loginWithAccount(activity, register, r);
        await(r);
        assertNotNull("login: " + r.error.get(), r.value.get());
    }

    static class InfoResult implements BranelinSDKRealNameInfoCallback {
        final AtomicReference<BranelinSDKRealNameInfo> info = new AtomicReference<>();
        final AtomicReference<BranelinSDKError> error = new AtomicReference<>();

        public void onSuccess(BranelinSDKRealNameInfo i) {
            info.set(i);
        }

        public void onFail(BranelinSDKError e) {
            error.set(e);
        }
    }

    private BranelinSDKRealNameInfo query() {
        InfoResult r = new InfoResult();
        rm.queryRealnameInfo(r);
        await(() -> r.info.get() != null || r.error.get() != null);
        assertNull(r.error.get());
        return r.info.get();
    }

    private BranelinSDKRealNameInfo submit(String name, String id) {
        InfoResult r = new InfoResult();
        rm.realnameAuthentication(name, id, r);
        await(() -> r.info.get() != null || r.error.get() != null);
        assertNull(r.error.get());
        return r.info.get();
    }

    private BranelinSDKRealnameHeartBeat beat() {
        AtomicReference<BranelinSDKRealnameHeartBeat> got = new AtomicReference<>();
        rm.heartBeatOnceImmediately(new BranelinSDKRealNameHeartBeatCallback() {
            public void onSuccess(BranelinSDKRealnameHeartBeat b) {
                got.set(b);
            }

            public void onFail(BranelinSDKError e) {
                throw new AssertionError(e.toString());
            }
        });
        await(() -> got.get() != null);
        assertNotNull(got.get());
        return got.get();
    }

    @Test
    public void queryBeforeSubmitThenAdultIsVerified() {
        assertEquals(BranelinSDKRealNameStatus.NotAuthentication, query().getStatus());

        BranelinSDKRealNameInfo submitted = submit("Zhang San", ADULT_ID);
        assertEquals(BranelinSDKRealNameStatus.Verified, submitted.getStatus());
        assertEquals("1990-03-07", submitted.getBirthday());

        BranelinSDKRealNameInfo after = query();
        assertEquals(BranelinSDKRealNameStatus.Verified, after.getStatus());
        assertTrue(rm.getAge() >= 18);
        // A second submission on a verified account is IDExist, which the UI takes as verified.
        assertEquals(BranelinSDKRealNameStatus.IDExist, submit("Li Si", MINOR_ID).getStatus());
    }

    @Test
    public void malformedOrEmptyIdIsRefused() {
        // The check character is wrong: the UI's pattern lets it through, the server does not.
        BranelinSDKRealNameInfo bad = submit("Zhang San", "110105199003071238");
        assertEquals(BranelinSDKRealNameStatus.IDIllegal, bad.getStatus());
        assertEquals(BranelinSDKRealNameStatus.IDIllegal, submit("Zhang San", "").getStatus());
        assertEquals(BranelinSDKRealNameStatus.NotAuthentication, query().getStatus());
    }

    @Test
    public void minorHeartBeatsAccumulateUntilTheLimit() {
        submit("Xiao Ming", MINOR_ID);
        assertEquals(BranelinSDKRealNameStatus.Verified, query().getStatus());
        assertTrue(rm.getAge() < 18);

        BranelinSDKRealnameHeartBeat first = beat();
        assertEquals(BranelinSDKRealnameHeartBeat.Status.NORMAL, first.getStatus());
        long start = BranelinSDKRealnameHeartBeat.getTotalTimeIdCard_ms();

        ShadowSystemClock.advanceBy(Duration.ofMinutes(50));
        beat();
        assertEquals(BranelinSDKRealnameHeartBeat.Status.NORMAL, BranelinSDKRealnameHeartBeat.getStatus());
        assertTrue(BranelinSDKRealnameHeartBeat.getTotalTimeIdCard_ms() - start >= Duration.ofMinutes(50).toMillis());

        // The periodic heartbeat carries the next 45 minutes and reaches the 90-minute limit.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(45));
        rm.openPrevention();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> BranelinSDKRealnameHeartBeat.getStatus() == BranelinSDKRealnameHeartBeat.Status.ADDICTION_PREVENT);
        assertEquals(BranelinSDKRealnameHeartBeat.Status.ADDICTION_PREVENT, rm.getHeatBeat().getStatus());
        assertEquals(BranelinSDKRealnameHeartBeat.getTotalTime_ms(), rm.getTotalOnlineTime());
    }

    @Test
    public void paidAmountOfAMinorComesBackWithItsLimit() {
        submit("Xiao Hong", MINOR_ID);
        String account = backend.last("realname/idCardIdentify").header("game-account-id");
        RealnameEndpoints.of(backend).recordPayment(account, 180);

        AtomicReference<BranelinSDKRealnamePaidAmountInfo> got = new AtomicReference<>();
        BranelinSDKFetchPaidAmountCallback cb = new BranelinSDKFetchPaidAmountCallback() {
            public void onSuccess(BranelinSDKRealnamePaidAmountInfo info) {
                got.set(info);
            }

            public void onFail(BranelinSDKError error) {
                throw new AssertionError(error.toString());
            }
        };
        rm.fetchPaidAmount(30, cb);
        await(() -> got.get() != null);
        assertEquals(30, got.get().getQueryAmount());
        assertEquals(180, BranelinSDKRealnamePaidAmountInfo.getRechargeAmount());
        assertEquals(BranelinSDKRealnamePaidAmountInfo.Status.LIMIT, got.get().getStatus());

        got.set(null);
        rm.fetchPaidAmount(20, cb);
        await(() -> got.get() != null);
        assertEquals(BranelinSDKRealnamePaidAmountInfo.Status.NORMAL, BranelinSDKRealnamePaidAmountInfo.getStatus());
    }

    @Test
    public void queryWithoutLoginFailsWithTheServerCode() {
        BranelinSDKLoginManager.getInstance().clearLoginInfo(activity);
        await(() -> BranelinSDKAccessToken.currentAccessToken() == null);
        InfoResult r = new InfoResult();
        rm.queryRealnameInfo(r);
        await(() -> r.info.get() != null || r.error.get() != null);
        assertNull(r.info.get());
        assertEquals(RealnameEndpoints.NOT_LOGGED_IN, r.error.get().getDomainCode());
    }
}
