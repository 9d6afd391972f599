package com.branelin.authcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.authcore.info.ChangePasswordRequest;
import com.branelin.authcore.info.FetchLinkedAccountResult;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LinkWithEmailRequest;
import com.branelin.authcore.info.LoginWithAccountRequest;
import com.branelin.authcore.info.LoginWithEmailRequest;
import com.branelin.authcore.info.LoginWithMobileRequest;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.Info.LogUnlinkInfo;
import com.branelin.standin.AccountEndpoints;
import com.branelin.testsupport.SdkTestBase;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

/**
 * Logins, session checks, codes, passwords, links and logout through BranelinSDKLoginManager,
 * against the backend stand-in.
 */
public class AccountJobsTest extends SdkTestBase {
    private final BranelinSDKLoginManager lm = BranelinSDKLoginManager.getInstance();
    private AccountEndpoints server;

    @Before
    public void loggedOut() {
        server = AccountEndpoints.of(backend);
        lm.clearLoginInfo(activity);
        await(() -> BranelinSDKAccessToken.currentAccessToken() == null);
    }

    private <T> T ok(Result<T> r) {
        await(r);
        assertNull("unexpected error: " + r.error.get(), r.error.get());
        return r.value.get();
    }

    private BranelinSDKError fails(Result<?> r) {
        await(r);
        assertNull(r.value.get());
        assertNotNull(r.error.get());
        return r.error.get();
    }

    private BranelinSDKAccessToken device() {
        Result<BranelinSDKLoginResult> r = new Result<>();
        lm.loginWithDevice(activity, null, r);
        return ok(r).getAccessToken();
    }

    private String smsCode(String phone) {
        Result<String> r = new Result<>();
        lm.fetchMobileAuthCode(activity, phone, r);
        assertTrue(ok(r).startsWith("sms-"));
        return server.smsCodes.get(phone);
    }

    private String emailCode(String email) {
        Result<String> r = new Result<>();
        lm.fetchEmailAuthCode(email, r);
        ok(r);
        return server.emailCodes.get(email);
    }

    private BranelinSDKLoginResult mobile(String phone, String code, String pwd) {
        Result<BranelinSDKLoginResult> r = new Result<>();
        lm.loginWithMobile(activity, new LoginWithMobileRequest(phone, code, pwd, false), r);
        await(r);
        return r.value.get();
    }

    @Test
    public void deviceLoginGivesATokenThatVerifySessionTokenAccepts() {
        BranelinSDKAccessToken token = device();
        assertEquals("DEVICE", token.getAccount_type());
        assertEquals(token.getSessionToken(), BranelinSDKAccessToken.currentAccessToken().getSessionToken());
        Result<String> verify = new Result<>();
        lm.verifySessionToken(activity, token.getSessionToken(), verify);
        assertEquals(token.getUid(), ok(verify));
        assertEquals(BranelinSDKAccountType.Device, lm.lastLoginType(activity));
        // The session headers now carry the token.
        Result<List<BranelinSDKThirdPartyAccount>> info = new Result<>();
        lm.linkAccountInfo(activity, info);
        assertEquals(BranelinSDKAccountType.Device, ok(info).get(0).getType());
        assertEquals(token.getSessionToken(), backend.last("account/linkInfo").header("session-token"));
    }

    @Test
    public void verifySessionTokenRejectsATokenTheServerNeverIssued() {
        Result<String> verify = new Result<>();
        lm.verifySessionToken(activity, "st-forged", verify);
        BranelinSDKError e = fails(verify);
        assertEquals(100005, e.getClientCode());
        assertEquals(5006, e.getDomainCode());
    }

    @Test
    public void mobileLoginWithTheIssuedCodeSucceedsAndAWrongCodeFails() {
        String code = smsCode("13800000001");
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertNull(mobile("13800000001", wrong, null));
        Result<BranelinSDKLoginResult> r = new Result<>();
        lm.loginWithMobile(activity, new LoginWithMobileRequest("13800000001", wrong, null, false), r);
        BranelinSDKError e = fails(r);
        assertEquals("SDKErrorDomainSDKServer", e.getErrorDomain());
        assertEquals(5001, e.getDomainCode());
        BranelinSDKLoginResult ok = mobile("13800000001", code, null);
        assertNotNull(ok);
        assertTrue(ok.getAccessToken().isNew_account());
        assertEquals("13800000001", ok.getAccessToken().getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Mobile).getId());
        // A code logs in once.
        assertNull(mobile("13800000001", code, null));
    }

    @Test
    public void userVerifyChecksThePhoneWithoutSigningInAndItsAuthCodeRegisters() {
        String phone = "13800000003";
        LoginWithMobileRequest verify = new LoginWithMobileRequest(phone, smsCode(phone), null, false);
        verify.setUserVerify(true);
        Result<BranelinSDKLoginResult> r = new Result<>();
        lm.loginWithMobile(activity, verify, r);
        BranelinSDKAccessToken.UserVerifyResult v = ok(r).getAccessToken().getUserVerifyResult();
        assertEquals("", v.getUid());
        assertEquals(phone, v.getPhoneNum());
        assertNull(BranelinSDKAccessToken.currentAccessToken());

        LoginWithMobileRequest register = new LoginWithMobileRequest(phone, "1234", "pw1234", false);
        register.setAuthCode(v.getAuthCode());
        register.setCreateAccount(true);
        Result<BranelinSDKLoginResult> created = new Result<>();
        lm.loginWithMobile(activity, register, created);
        assertTrue(ok(created).getAccessToken().isNew_account());
        assertNotNull(mobile(phone, null, "pw1234"));
    }

    @Test
    public void oneClickLoginReportsTheCarriersFailure() {
        Result<BranelinSDKLoginResult> r = new Result<>();
        lm.loginWithMobile(activity, new LoginWithMobileRequest(null, null, null, true), r);
        assertEquals(101004, fails(r).getClientCode());
    }

    @Test
    public void badPhoneNumberIsRefusedByTheServer() {
        Result<String> r = new Result<>();
        lm.fetchMobileAuthCode(activity, "12ab", r);
        assertEquals(5029, fails(r).getDomainCode());
    }

    @Test
    public void emailCodeFetchedWithoutContextLogsIn() {
        String code = emailCode("ann@example.com");
        Result<BranelinSDKLoginResult> r = new Result<>();
        LoginWithEmailRequest req = new LoginWithEmailRequest("ann@example.com", null);
        req.setCode(code);
        lm.loginWithEmail(activity, req, r);
        assertEquals("ann@example.com", ok(r).getAccessToken().getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Email).getEmail());
        Result<String> bad = new Result<>();
        lm.fetchEmailAuthCode("not-an-email", bad);
        assertEquals(1021, fails(bad).getDomainCode());
    }

    @Test
    public void passwordsAreSetResetAndChanged() {
        String phone = "13800000002";
        assertNotNull(mobile(phone, smsCode(phone), "first1"));
        assertNotNull(mobile(phone, null, "first1"));
        assertNull(mobile(phone, null, "wrong1"));

        Result<String> reset = new Result<>();
        lm.resetPasswordWithMobile(activity, phone, smsCode(phone), "second2", reset);
        assertEquals("success", ok(reset));
        assertNull(mobile(phone, null, "first1"));
        assertNotNull(mobile(phone, null, "second2"));

        Result<String> wrongOld = new Result<>();
        lm.changePassword(activity, new ChangePasswordRequest("first1", "third3"), wrongOld);
        assertEquals(2017, fails(wrongOld).getDomainCode());
        Result<String> change = new Result<>();
        lm.changePassword(activity, new ChangePasswordRequest("second2", "third3"), change);
        ok(change);
        assertNotNull(mobile(phone, null, "third3"));
    }

    @Test
    public void passwordLoginOfAnUnknownPhoneIsNoAccount() {
        Result<BranelinSDKLoginResult> r = new Result<>();
        lm.loginWithMobile(activity, new LoginWithMobileRequest("13800000009", null, "secret", false), r);
        assertEquals(5003, fails(r).getDomainCode());
    }

    @Test
    public void accountRegisterWithServerChosenNameThenLoginAndDuplicate() {
        LoginWithAccountRequest register = new LoginWithAccountRequest(false, null, null, null);
        register.setCreateAccount(true);
        Result<BranelinSDKLoginResult> r = new Result<>();
        lm.loginWithAccount(activity, register, r);
        BranelinSDKAccessToken created = ok(r).getAccessToken();
        assertFalse(created.getLoginAccount().isEmpty());
        assertFalse(created.getPassword().isEmpty());

        Result<BranelinSDKLoginResult> again = new Result<>();
        lm.loginWithAccount(activity, new LoginWithAccountRequest(true, created.getLoginAccount(), created.getPassword(), null), again);
        assertEquals(created.getUid(), ok(again).getAccessToken().getUid());

        LoginWithAccountRequest dup = new LoginWithAccountRequest(true, created.getLoginAccount(), "x", null);
        dup.setCreateAccount(true);
        Result<BranelinSDKLoginResult> taken = new Result<>();
        lm.loginWithAccount(activity, dup, taken);
        BranelinSDKError e = fails(taken);
        assertEquals(5001, e.getDomainCode());
        assertEquals("DUP_LOGIN_NAME", e.getDomainMessage());
    }

    @Test
    public void linkedEmailShowsInLinkAccountInfoAndCannotBeLinkedTwice() {
        BranelinSDKAccessToken first = device();
        Result<LinkResult> link = new Result<>();
        lm.linkEmail(activity, new LinkWithEmailRequest("bob@example.com", null, emailCode("bob@example.com"), "1"), link);
        assertEquals(first.getUid(), ok(link).getAccessToken().getUid());
        assertEquals("1", backend.last("account/link").body.optString("bonus"));

        Result<List<BranelinSDKThirdPartyAccount>> info = new Result<>();
        lm.linkAccountInfo(activity, info);
        boolean found = false;
        for (BranelinSDKThirdPartyAccount a : ok(info)) {
            found |= a.getType() == BranelinSDKAccountType.Email && "bob@example.com".equals(a.getId());
        }
        assertTrue(found);
        Result<FetchLinkedAccountResult> cached = new Result<>();
        lm.fetchCurrentLinkedAccount(activity, cached);
        assertNotNull(ok(cached).getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Email));

        // Another account cannot take the address.
        lm.clearLoginInfo(activity);
        Result<BranelinSDKLoginResult> visitor = new Result<>();
        lm.loginWithVisitor(activity, null, visitor);
        assertNotEquals(first.getUid(), ok(visitor).getAccessToken().getUid());
        Result<LinkResult> second = new Result<>();
        lm.linkEmail(activity, new LinkWithEmailRequest("bob@example.com", null, emailCode("bob@example.com"), null), second);
        BranelinSDKError e = fails(second);
        assertEquals(100006, e.getClientCode());
        assertEquals(5004, e.getDomainCode());
    }

    @Test
    public void linkWithoutLoginIsNotLoggedIn() {
        Result<LinkResult> link = new Result<>();
        lm.linkEmail(activity, new LinkWithEmailRequest("c@example.com", null, "1", null), link);
        assertEquals(100004, fails(link).getClientCode());
    }

    @Test
    public void logoutClearsTheTokenAndEndsTheSession() {
        BranelinSDKAccessToken token = device();
        Result<String> out = new Result<>();
        lm.logout(activity, out);
        ok(out);
        assertNull(BranelinSDKAccessToken.currentAccessToken());
        Result<String> verify = new Result<>();
        lm.verifySessionToken(activity, token.getSessionToken(), verify);
        assertEquals(5006, fails(verify).getDomainCode());
        // Nothing is restored: a second logout has no account.
        Result<String> again = new Result<>();
        lm.logout(activity, again);
        assertEquals(100004, fails(again).getClientCode());
    }

    @Test
    public void deleteAccountFreesTheDeviceForANewAccount() {
        BranelinSDKAccessToken token = device();
        Result<LogUnlinkInfo> delete = new Result<>();
        lm.deleteAccount(activity, delete);
        assertTrue(ok(delete).isUnLink());
        assertNull(BranelinSDKAccessToken.currentAccessToken());
        BranelinSDKAccessToken fresh = device();
        assertNotEquals(token.getUid(), fresh.getUid());
        assertTrue(fresh.isNew_account());
    }

    @Test
    public void unlinkRemovesOneLinkButNotTheLastOne() {
        device();
        Result<LinkResult> link = new Result<>();
        lm.linkEmail(activity, new LinkWithEmailRequest("dee@example.com", null, emailCode("dee@example.com"), null), link);
        ok(link);
        Result<LogUnlinkInfo> unlink = new Result<>();
        lm.logUnlink(activity, BranelinSDKAccountType.Email, false, unlink);
        ok(unlink);
        assertNull(BranelinSDKAccessToken.currentAccessToken().getLinkedAccount().getAccountWithType(BranelinSDKAccountType.Email));
        Result<LogUnlinkInfo> last = new Result<>();
        lm.logUnlink(activity, BranelinSDKAccountType.Device, false, last);
        assertEquals(5030, fails(last).getDomainCode());
    }

    @Test
    public void reLoginFlowSignsInAgainWithTheStoredTokenAndAutoLoginUsesIt() {
        BranelinSDKAccessToken token = device();
        Result<BranelinSDKLoginResult> re = new Result<>();
        lm.reLoginFlow(activity, re);
        assertEquals(token.getUid(), ok(re).getAccessToken().getUid());
        assertEquals("RELOGIN_AUTH", backend.last("account/login").body.optString("authorize_type"));
        Result<BranelinSDKLoginResult> auto = new Result<>();
        lm.autoLoginAndLink(activity, auto);
        assertEquals(token.getUid(), ok(auto).getAccessToken().getUid());
        assertEquals("RELOGIN_AUTH", backend.last("account/login").body.optString("authorize_type"));
    }

    @Test
    public void reLoginWithoutAStoredAccountFailsAndAutoLoginFallsBackToDevice() {
        Result<BranelinSDKLoginResult> re = new Result<>();
        lm.reLoginFlow(activity, re);
        assertEquals(100004, fails(re).getClientCode());
        Result<BranelinSDKLoginResult> auto = new Result<>();
        lm.autoLoginAndLink(activity, auto);
        assertEquals("DEVICE", ok(auto).getAccessToken().getAccount_type());
    }
}
