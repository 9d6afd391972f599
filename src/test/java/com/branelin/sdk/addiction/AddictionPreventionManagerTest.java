package com.branelin.sdk.addiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.LoginWithAccountRequest;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.testsupport.SdkTestBase;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Real name through the older interface: id-card info and verification through
 * BranelinSDKAddictionPreventionManager against the stand-in.
 */
public class AddictionPreventionManagerTest extends SdkTestBase {
    private final BranelinSDKAddictionPreventionManager am = BranelinSDKAddictionPreventionManager.getInstance();

    private String birthday() {
        AtomicReference<BranelinSDKIdCardInfo> got = new AtomicReference<>();
        am.fetchIdCardInfo(new BranelinSDKFetchIdCardInfoCallback() {
            public void onSuccess(BranelinSDKIdCardInfo info) {
                got.set(info);
            }

            public void onFail(BranelinSDKError error) {
                throw new AssertionError(error.toString());
            }
        });
        await(() -> got.get() != null);
        return got.get().getBirthday();
    }

    /** null when verified, else the error. */
    private BranelinSDKError verify(String name, String id) {
        AtomicReference<Object> got = new AtomicReference<>();
        am.verifyIdCard(name, id, new BranelinSDKVerifyIdCardCallback() {
            public void onSuccess() {
                got.set("ok");
            }

            public void onFail(BranelinSDKError error) {
                got.set(error);
            }
        });
        await(() -> got.get() != null);
        assertNotNull(got.get());
        return got.get() instanceof BranelinSDKError ? (BranelinSDKError) got.get() : null;
    }

    @Test
    public void verifyIdCardThenItsBirthdayIsOnFile() {
        LoginWithAccountRequest register = new LoginWithAccountRequest(false, null, null, null);
        register.setCreateAccount(true);
        Result<BranelinSDKLoginResult> login = new Result<>();
        BranelinSDKLoginManager.getInstance().loginWithAccount(activity, register, login);
        await(login);
        assertNotNull("login: " + login.error.get(), login.value.get());

        assertNull(birthday());
        BranelinSDKError refused = verify("", "110105199003071239");
        assertNotNull(refused);
        assertTrue(refused.getDomainMessage(), refused.getDomainMessage().startsWith("IDIllegal"));
        assertNotNull(verify("Zhang San", "110105199003071238"));
        assertNull(verify("Zhang San", "110105199003071239"));
        assertEquals("1990-03-07", birthday());
    }
}
