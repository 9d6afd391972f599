package com.branelin.authcore.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.branelin.authcore.BranelinSDKAccessToken;
import com.branelin.authcore.BranelinSDKLoginManager;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.testsupport.SdkTestBase;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Invite codes against the backend stand-in.
 */
public class InviteCodeTest extends SdkTestBase {
    private final BranelinSDKInviteCodeManager im = BranelinSDKInviteCodeManager.getInstance();
    private final BranelinSDKLoginManager lm = BranelinSDKLoginManager.getInstance();

    private final AtomicReference<Object> value = new AtomicReference<>();
    private final AtomicReference<BranelinSDKError> error = new AtomicReference<>();

    private String uid(boolean visitor) {
        lm.clearLoginInfo(activity);
        Result<BranelinSDKLoginResult> r = new Result<>();
        if (visitor) {
            lm.loginWithVisitor(activity, null, r);
        } else {
            lm.loginWithDevice(activity, null, r);
        }
        await(r);
        return r.value.get().getAccessToken().getUid();
    }

    private void reset() {
        value.set(null);
        error.set(null);
    }

    private void create() {
        reset();
        im.createInviteCode(new BranelinSDKCreateInviteCodeCallback() {
            public void onSuccess(String code) {
                value.set(code);
            }

            public void onFail(BranelinSDKError e) {
                error.set(e);
            }
        });
        await(() -> value.get() != null || error.get() != null);
    }

    private void upload(String code) {
        reset();
        im.uploadInviteCode(code, new BranelinSDKUploadInviteCodeCallback() {
            public void onSuccess(String c) {
                value.set(c);
            }

            public void onFail(BranelinSDKError e) {
                error.set(e);
            }
        });
        await(() -> value.get() != null || error.get() != null);
    }

    @Test
    public void inviteeEntersTheInvitersCodeAndShowsInItsList() {
        String inviter = uid(false);
        create();
        String code = (String) value.get();
        upload(code);
        assertEquals("own code", 5030, error.get().getDomainCode());

        String invitee = uid(true);
        upload(code);
        assertNull(error.get());
        assertEquals(code, value.get());
        upload(code);
        assertEquals("only once", 5030, error.get().getDomainCode());

        uid(false);
        reset();
        im.fetchInviteeList(new BranelinSDKFetchInviteeListCallback() {
            public void onSuccess(List<String> list) {
                value.set(list);
            }

            public void onFail(BranelinSDKError e) {
                error.set(e);
            }
        });
        await(() -> value.get() != null || error.get() != null);
        assertTrue(String.valueOf(value.get()), ((List<?>) value.get()).contains(invitee));
        assertTrue(!invitee.equals(inviter));
    }

    @Test
    public void withoutLoginAndWithoutCodeTheClientRefuses() {
        lm.clearLoginInfo(activity);
        await(() -> BranelinSDKAccessToken.currentAccessToken() == null);
        create();
        assertEquals(100004, error.get().getClientCode());
        uid(false);
        upload("");
        assertEquals(10061, error.get().getClientCode());
    }
}
