/*
 * Robolectric tests of UserMobileHelper's phone binding against the test account server, using
 * texted codes the server issues. They cover checking whether a phone enables mobile sign-in,
 * binding, verifying the bound phone, moving the binding and unbinding. signIn starts the server
 * with one account and creates a fresh helper. mobile() sets the OnMobileLoginListener, runs a
 * request and returns result, message and data once the listener answers. Each case first tries a
 * wrong code and checks that nothing changed. Then it uses the right code and checks the identity
 * flags, the profile, the server account and the saved account's phone.
 */
package com.ct108.sdk.identity.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.SdkSupport.game;
import static support.TestSupport.idleUntil;

import android.os.CountDownTimer;

import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.UserIdentity;
import com.ct108.sdk.identity.tools.Countdown;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.profile.UserProfile;
import com.uc108.mobile.tcy.userlibrary.UserApi;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.account.Account;
import stubs.account.AccountServer;
import support.SdkSupport;

@RunWith(RobolectricTestRunner.class)
public class UserMobileHelperTest {
    private UserMobileHelper helper;
    /**
     * Fetched when the test instance is built, before signIn runs. The asserts rely on start and
     * sign-in updating this object rather than replacing it.
     */
    private final UserIdentity identity = IdentityManager.getInstance().getUserIdentity();
    private AccountServer server;
    private Account user;

    /** Starts the server with one account (its phone, if any, as its name) and signs in. */
    private void signIn(String mobile) throws Exception {
        // With no phone the account is named erin; otherwise the phone is both its name and its
        // mobile.
        user = new Account(31001, mobile == null ? "erin" : mobile, "pw");
        user.mobile = mobile;
        server = SdkSupport.start(user);
        SdkSupport.signIn(user.name, "pw");
        helper = new UserMobileHelper();
        // Cleared after sign-in, so game holds only the helper's own notifications.
        game.clear();
    }

    /** What the OnMobileLoginListener got: succeeded, message, data. */
    private Object[] mobile(Runnable request) {
        // A fresh array per call keeps earlier answers from being read as this one. Slot 0 is the
        // success flag that ends the wait.
        Object[] got = new Object[3];
        helper.setOnMobileLoginListener((ok, msg, data) -> {
            got[0] = ok;
            got[1] = msg;
            got[2] = data;
        });
        request.run();
        idleUntil(() -> got[0] != null);
        return got;
    }

    @Test
    public void isOpenMobileLoginByMobileTellsWhetherThePhoneIsBound() throws Exception {
        signIn("13800000021");
        Object[] got = new Object[4];
        // Only IsOpenMobileLogin is kept from the data: true for the bound phone, false for an
        // unknown one.
        helper.isOpenMobileLoginByMobile("13800000021", (type, msg, data) -> got[0] = data.get("IsOpenMobileLogin"));
        idleUntil(() -> got[0] != null);
        helper.isOpenMobileLoginByMobile("13800000029", (type, msg, data) -> got[1] = data.get("IsOpenMobileLogin"));
        idleUntil(() -> got[1] != null);
        assertEquals(Arrays.asList(true, false), Arrays.asList(got[0], got[1]));
    }

    @Test
    public void openMobileLoginBindsWithTheTextedCodeOnly() throws Exception {
        signIn(null);
        CountDownTimer timer = new CountDownTimer(60000, 1000) {
            public void onTick(long left) {
            }

            public void onFinish() {
            }
        };
        // A running countdown, started with the value 4, shows whether binding stops it: it keeps
        // running after the failed bind and is stopped after the successful one.
        Countdown.startCountDown(4, timer);
        String code = server.issueCode("13800000022");
        // Appending a digit makes the code wrong. The identity, the server record and the timer
        // stay as they were.
        assertEquals(false, mobile(() -> helper.openMobileLogin("13800000022", code + "9"))[0]);
        assertEquals(Arrays.asList(28, "绑定失败"), game);
        assertFalse(identity.isMobilePhoneBound());
        assertNull(user.mobile);
        assertTrue(shadowOf(timer).hasStarted());

        game.clear();
        String next = server.issueCode("13800000022");
        assertEquals(true, mobile(() -> helper.openMobileLogin("13800000022", next))[0]);
        assertEquals(Arrays.asList(27, "绑定成功"), game);
        assertTrue(identity.isMobilePhoneBound() && identity.isMobilePhoneSignInEnabled());
        assertEquals("13800000022", ProfileManager.getInstance().getUserProfile().getMobile());
        assertEquals("13800000022", user.mobile);
        assertFalse(shadowOf(timer).hasStarted());
    }

    @Test
    public void verifyHadBindMobilePutsTheSmsTokenInTheProfile() throws Exception {
        signIn("13800000023");
        UserProfile profile = ProfileManager.getInstance().getUserProfile();
        // No code has been issued for this phone yet, so 0000 counts as expired and no SMS token
        // is stored.
        Object[] got = mobile(() -> helper.verifyHadBindMobile("0000"));
        assertEquals(Arrays.asList(false, "验证码已过期"), Arrays.asList(got[0], got[1]));
        assertNull(profile.getSmsToken());
        String code = server.issueCode("13800000023");
        assertEquals(true, mobile(() -> helper.verifyHadBindMobile(code))[0]);
        // On success the server's SMS token is copied into the profile.
        assertEquals(user.smsToken, profile.getSmsToken());
        assertTrue(profile.getSmsToken() != null);
    }

    @Test
    public void modifyMobileLoginMovesTheBindingAndTheSavedAccountsPhone() throws Exception {
        signIn("13800000024");
        String old = server.issueCode("13800000024");
        // Verifying the current phone first puts an SMS token in the profile before the change is
        // requested.
        mobile(() -> helper.verifyHadBindMobile(old));
        String code = server.issueCode("13800000025");
        // With a wrong code for the new phone, the saved account keeps the old phone.
        assertEquals(false, mobile(() -> helper.modifyMobileLogin("13800000025", code + "9"))[0]);
        assertEquals(Arrays.asList(28, "修改绑定失败"), game);
        assertEquals("13800000024", UserApi.getLastUserInfo().getPhoneNum());

        game.clear();
        String next = server.issueCode("13800000025");
        Object[] got = mobile(() -> helper.modifyMobileLogin("13800000025", next));
        assertEquals(true, got[0]);
        // On success the data echoes the new phone under Mobile. The server, the profile and the
        // saved account all move to it.
        assertEquals("13800000025", ((HashMap<?, ?>) got[2]).get("Mobile"));
        assertEquals(Arrays.asList(27, "修改绑定成功"), game);
        assertEquals("13800000025", user.mobile);
        assertEquals("13800000025", ProfileManager.getInstance().getUserProfile().getMobile());
        assertEquals("13800000025", UserApi.getLastUserInfo().getPhoneNum());
    }

    @Test
    public void unBindPhoneClearsTheSavedAccountsPhone() throws Exception {
        signIn("13800000026");
        Object[] got = new Object[2];
        // Unbinding reports through its own two-argument listener, not the mobile-login one.
        helper.setOnUnBindPhoneListener((ok, msg) -> {
            got[0] = ok;
            got[1] = msg;
        });
        String code = server.issueCode("13800000026");
        helper.unBindPhone(code + "9");
        idleUntil(() -> got[0] != null);
        assertEquals(Arrays.asList(false, "验证码错误", 30, "解绑失败"), Arrays.asList(got[0], got[1], game.get(0), game.get(1)));
        assertEquals("13800000026", UserApi.getLastUserInfo().getPhoneNum());

        game.clear();
        // Reset, so the wait below only ends on the second answer.
        got[0] = null;
        String next = server.issueCode("13800000026");
        helper.unBindPhone(next);
        idleUntil(() -> got[0] != null);
        assertEquals(Arrays.asList(true, 29, "解绑成功"), Arrays.asList(got[0], game.get(0), game.get(1)));
        assertNull(user.mobile);
        assertFalse(identity.isMobilePhoneBound());
        // After unbinding, the saved account's phone is an empty string, not null.
        assertEquals("", UserApi.getLastUserInfo().getPhoneNum());
    }
}
