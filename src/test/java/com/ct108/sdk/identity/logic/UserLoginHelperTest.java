/*
 * Robolectric tests of UserLoginHelper's sign-in paths against the test account server. They cover
 * password sign-in with and without game id and ext info, and repeated failures that lead to a
 * verification code. They also cover signing in with the saved last account, silent sign-in,
 * recheck and an unreachable server. SdkSupport's login(helper, action) runs an action and returns
 * what the helper's listener got, as result, message, data. The game list collects the
 * code/message pairs sent to the game, and the tests wait for these separately after the listener
 * has answered.
 */
package com.ct108.sdk.identity.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.SdkSupport.context;
import static support.SdkSupport.game;
import static support.SdkSupport.login;
import static support.TestSupport.idleUntil;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.CT108SDKReceiver;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.UserIdentity;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.mobile.tcy.userlibrary.UserApi;

import java.net.ServerSocket;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.account.Account;
import stubs.account.AccountServer;
import support.SdkSupport;

@RunWith(RobolectricTestRunner.class)
public class UserLoginHelperTest {

    @Test
    public void passwordSignInSavesTheAccountAndFillsProfileAndIdentity() throws Exception {
        Account alice = new Account(30001, "alice", "pw-alice");
        alice.nickName = "Alice";
        AccountServer server = SdkSupport.start(alice);
        JSONObject[] seen = new JSONObject[1];
        AccountServer.Route signIn = server.routes.get(IdentityManager.SIGN_IN);
        // Wraps the existing route so the request JSON is kept for the GameID and ExtInfo checks,
        // while the answer stays the usual one.
        server.routes.put(IdentityManager.SIGN_IN, (request, user) -> signIn.answer(seen[0] = request, user));

        UserLoginHelper helper = new UserLoginHelper(context());
        boolean[] plugin = new boolean[1];
        // Registered only to show that a password sign-in does not fire the plug-in login
        // notification.
        CT108SDKReceiver.getInstance().setPluginLoginNotificationListener(intent -> plugin[0] = true);
        // The last argument is ext info as a JSON string. ChannelID 7 is expected both in the
        // request and in the app's stored ext info.
        Object[] got = login(helper, () -> helper.login(1002, "alice", "pw-alice", "{\"ChannelID\":7}"));
        assertEquals(0, got[0]);
        assertFalse("a password sign-in is no plug-in sign-in", plugin[0]);
        idleUntil(() -> game.size() == 4);
        // An account's first sign-in is also reported as a registration, so two pairs arrive.
        assertEquals(Arrays.asList(1, "登录成功", 24, "注册成功"), game);
        assertEquals(1002, seen[0].getInt("GameID"));
        assertEquals(7, seen[0].getJSONObject("ExtInfo").getInt("ChannelID"));
        assertEquals(7, CT108SDKManager.getInstance().getAppInfo().getExtInfo().get("ChannelID"));
        assertEquals("alice", UserApi.getLastUserInfo().getName());
        assertEquals(30001, UserApi.getLastUserInfo().getUserId());
        assertEquals("Alice", ProfileManager.getInstance().getUserProfile().getNickName());
        // The profile keeps the password as its token, while the identity holds the server-issued
        // access token.
        assertEquals("pw-alice", ProfileManager.getInstance().getUserProfile().getToken());
        assertEquals(alice.accessToken, IdentityManager.getInstance().getUserIdentity().getAccessToken());

        // Signing in again: no longer a new user; the game id form without ext info keeps it.
        game.clear();
        assertEquals(0, login(helper, () -> helper.login("alice", "pw-alice", null, null))[0]);
        idleUntil(() -> game.size() == 2);
        assertEquals(Arrays.asList(1, "登录成功"), game);

        game.clear();
        // A wrong password gives -1 with the server's message, and the game gets the sign-in
        // failure pair.
        got = login(helper, () -> helper.login("alice", "wrong"));
        assertEquals(-1, got[0]);
        assertEquals("用户名或密码错误", got[1]);
        idleUntil(() -> game.size() == 2);
        assertEquals(Arrays.asList(2, "登录失败"), game);
    }

    @Test
    public void repeatedWrongPasswordsMarkTheUserForAVerificationCode() throws Exception {
        AccountServer server = SdkSupport.start(new Account(30002, "bob", "pw-bob"));
        UserIdentity identity = IdentityManager.getInstance().getUserIdentity();
        UserLoginHelper helper = new UserLoginHelper(context());
        // Three failures alone do not flag bob locally. The flag appears only once the server
        // answers, even to the right password, that a code is required.
        for (int i = 0; i < 3; i++) {
            assertEquals(-1, login(helper, () -> helper.login("bob", "wrong"))[0]);
        }
        assertFalse(identity.isNeedVerifyCode("bob"));
        assertEquals("请输入验证码", login(helper, () -> helper.login("bob", "pw-bob"))[1]);
        assertTrue(identity.isNeedVerifyCode("bob"));
        assertTrue(helper.isNeedVerifyCode());
        // c0 was never issued, so its code counts as expired.
        assertEquals("验证码已过期", login(helper, () -> helper.login("bob", "pw-bob", "1234", "c0"))[1]);
        String code = server.issueCode("c1");
        // c1 is issued, but the code with an extra digit is wrong.
        assertEquals("验证码错误", login(helper, () -> helper.login("bob", "pw-bob", code + "9", "c1"))[1]);
        String next = server.issueCode("c2");
        // A matching code and id sign in and clear the flag.
        assertEquals(0, login(helper, () -> helper.login("bob", "pw-bob", next, "c2"))[0]);
        assertFalse(identity.isNeedVerifyCode("bob"));
    }

    @Test
    public void lastAndSilentSignInUseTheSavedAccount() throws Exception {
        // The account name is a phone number, so the saved account also carries it as phone
        // number.
        Account carol = new Account(30003, "13800000003", "pw-carol");
        SdkSupport.start(carol);
        UserLoginHelper helper = new UserLoginHelper(context());
        helper.loginLastUser();
        helper.silentLogin(1001);
        // With no saved account, both calls fail at once with the same pair, before any wait.
        assertEquals(Arrays.asList(2, "登录失败：未能获取用户账号信息", 2, "登录失败：未能获取用户账号信息"), game);

        SdkSupport.signIn("13800000003", "pw-carol");
        assertEquals("13800000003", UserApi.getLastUserInfo().getPhoneNum());
        game.clear();
        // Reuses the account and password saved by the earlier signIn.
        assertEquals(0, login(helper, helper::loginLastUser)[0]);
        idleUntil(() -> game.contains(1));
        // The test waits for silent sign-in's notification code: 44 while the saved password is
        // valid, 45 after the password changes on the server.
        helper.silentLogin(1001);
        idleUntil(() -> game.contains(44));
        assertEquals("13800000003", ProfileManager.getInstance().getUserProfile().getAccount());

        carol.password = "changed";
        helper.silentLogin(1001);
        idleUntil(() -> game.contains(45));
    }

    @Test
    public void recheckPassesTheAnswerThroughAndAnUnreachableServerFails() throws Exception {
        SdkSupport.start(new Account(30004, "dave", "pw-dave"));
        UserLoginHelper helper = new UserLoginHelper(context());
        Object[] got = login(helper, () -> helper.loginRecheck("dave", "pw-dave"));
        assertEquals(0, got[0]);
        // Recheck hands the server's data back as a HashMap that includes UserID.
        assertEquals(30004, ((java.util.HashMap<?, ?>) got[2]).get("UserID"));
        // Unlike login's -1, recheck passes the server's failure code through unchanged.
        assertEquals(AccountServer.WRONG_PASSWORD, login(helper, () -> helper.loginRecheck("dave", "x"))[0]);

        // Port 0 gets a free port, and closing the socket at the end of the try block leaves a
        // port that refuses connections.
        try (ServerSocket closed = new ServerSocket(0)) {
            CT108SDKManager.getInstance().getAppInfo().setAccountServer("http://127.0.0.1:" + closed.getLocalPort());
        }
        // Network failure gives -1, a fixed message and no data.
        got = login(helper, () -> helper.login("dave", "pw-dave"));
        assertEquals(-1, got[0]);
        assertEquals("网络请求失败", got[1]);
        assertNull(got[2]);
    }
}
