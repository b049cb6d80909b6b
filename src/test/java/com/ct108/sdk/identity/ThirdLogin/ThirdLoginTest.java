/*
 * Robolectric tests of third-party sign-in, the WeChat plugin, the channel's login-way config,
 * partner-account binding and partner user info, run against the AccountServer that
 * SdkSupport.start launches. Requests go through UserLoginHelper, ThirdBindHelper and
 * ThirdUserInfoHelper; the SDK reaches the WeChat client and ThirdLoginActivity by starting
 * activities, so launch creates each started activity, and call and thirdLogin pair that with
 * waiting for the callback. WXApi's static authCode and installed fields set what the WeChat
 * client answers, so each test sets them before the request that reads them.
 */
package com.ct108.sdk.identity.ThirdLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.SdkSupport.context;
import static support.SdkSupport.game;
import static support.SdkSupport.login;
import static support.TestSupport.idleUntil;

import android.app.Activity;
import android.content.Intent;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.profile.UserProfile;
import com.tencent.mm.sdk.openapi.WXApi;
import com.uc108.mobile.tcy.userlibrary.UserApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.account.Account;
import stubs.account.AccountServer;
import stubs.account.ThirdParty;
import support.SdkSupport;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    /** Runs the activities that were started (the WeChat client's answer, ThirdLoginActivity), as Android would. */
    @SuppressWarnings("unchecked")
    private static void launch() {
        Intent next;
        // Creating one activity may start another, so the loop keeps taking started intents until
        // none remain, building each by the class name in its component.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            try {
                Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).create();
            } catch (ClassNotFoundException e) {
                // A started class missing from the classpath fails the test instead of being
                // skipped.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The callback writes code, message and data into three slots; after the started activities
     * run, the wait ends once the code slot is set, which a boxed int code always does.
     */
    private static Object[] call(Consumer<MCallBack> request) {
        Object[] got = new Object[3];
        request.accept((code, msg, data) -> {
            got[0] = code;
            got[1] = msg;
            got[2] = data;
        });
        launch();
        idleUntil(() -> got[0] != null);
        return got;
    }

    /**
     * Runs the started activities inside SdkSupport.login's request step; tests read the first
     * slot of login's result as the code.
     */
    private static Object[] thirdLogin(UserLoginHelper helper, Runnable request) {
        return login(helper, () -> {
            request.run();
            launch();
        });
    }

    @Test
    public void thirdPartySignInMakesOrFindsTheAccount() throws Exception {
        AccountServer server = SdkSupport.start();
        JSONObject[] seen = new JSONObject[1];
        AccountServer.Route signIn = server.routes.get(IdentityManager.SIGN_IN);
        // Wraps the sign-in route to keep the request body while still answering as before.
        server.routes.put(IdentityManager.SIGN_IN, (request, user) -> signIn.answer(seen[0] = request, user));
        UserLoginHelper helper = new UserLoginHelper(context());
        // issueCode gives a code the server accepts for that open id and nickname; the WeChat
        // client hands it back as the authorisation.
        WXApi.authCode = server.third.issueCode("wx-open-1", "微信用户");
        // The first sign-in with open id wx-open-1 creates an account; the ext text is parsed into
        // the app info, checked below as ChannelID 9.
        assertEquals(0, thirdLogin(helper, () -> helper.login(1003, "{\"ChannelID\":9}", 11))[0]);
        idleUntil(() -> game.size() == 4);
        // The game hears two events, each a code then a message: sign-in success and registration
        // success.
        assertEquals(Arrays.asList(1, "登录成功", 24, "注册成功"), game);
        Account made = server.third.boundTo(11, "wx-open-1");
        assertEquals("微信用户", ProfileManager.getInstance().getUserProfile().getNickName());
        assertEquals(made.name, UserApi.getLastUserInfo().getName());
        assertEquals(made.loginToken, UserApi.getLastUserInfo().getPassword());
        // The sign-in request carries the game id passed to login and the partner app id
        // configured for way 11.
        assertEquals(1003, seen[0].getInt("GameID"));
        assertEquals("1234567", seen[0].getString("PartnerAppID"));
        assertEquals(9, CT108SDKManager.getInstance().getAppInfo().getExtInfo().get("ChannelID"));

        game.clear();
        WXApi.authCode = server.third.issueCode("wx-open-1", "微信用户");
        // Signing in again with the same open id reuses the account: two game events and still one
        // account on the server.
        assertEquals(0, thirdLogin(helper, () -> helper.login(11))[0]);
        idleUntil(() -> game.size() == 2);
        assertEquals(1, server.accounts.size());

        WXApi.authCode = null;
        // With no authorisation code the sign-in ends with -4.
        assertEquals(-4, thirdLogin(helper, () -> helper.login(11))[0]);
        // Other ids go through ThirdLoginActivity, which the game's activity starts.
        UserLoginHelper inGame = new UserLoginHelper(Robolectric.buildActivity(Activity.class).setup().get());
        // Way 1 has no login plugin, so the request fails with -1 and its message.
        Object[] got = thirdLogin(inGame, () -> inGame.login(1));
        assertEquals(Arrays.asList(-1, "登录插件不存在"), Arrays.asList(got[0], got[1]));
    }

    @Test
    public void wechatPluginNeedsTheClientAndAGoodCode() throws Exception {
        SdkSupport.start();
        UserLoginHelper helper = new UserLoginHelper(context());
        // A code the server never issued is rejected with -1 and the invalid-code message.
        WXApi.authCode = "never-issued";
        Object[] got = thirdLogin(helper, () -> helper.login(11));
        assertEquals(Arrays.asList(-1, "授权码无效"), Arrays.asList(got[0], got[1]));
        // The flag is static and shared with later tests, so finally restores it even when an
        // assertion fails.
        WXApi.installed = false;
        try {
            assertFalse(new WechatLoginMethod(context()).isSupported());
            assertEquals(-1, thirdLogin(helper, () -> helper.login(11))[0]);
        } finally {
            WXApi.installed = true;
        }
    }

    @Test
    public void loginWaysComeFromTheChannelConfig() throws Exception {
        SdkSupport.start();
        // The channel config lists only way 11, so way 1 has no entry and is reported unsupported.
        assertEquals(Collections.singleton(11), ThirdLoginHelper.getThirdLoginWays().keySet());
        assertEquals("1234567", ThirdLoginHelper.getThirdLoginWayByID(11).getAppID());
        assertNull(ThirdLoginHelper.getThirdLoginWayByID(1));
        assertTrue(ThirdLoginHelper.isThirdLoginWaySupported(context(), 11));
        assertFalse(ThirdLoginHelper.isThirdLoginWaySupported(context(), 1));
    }

    @Test
    public void bindingAPartnerAccount() throws Exception {
        Account erin = new Account(30011, "erin", "pw-erin");
        Account fay = new Account(30012, "fay", "pw-fay");
        fay.thirdAccounts.put(11, "wx-fay");
        AccountServer server = SdkSupport.start(erin, fay);
        ThirdBindHelper bind = new ThirdBindHelper(context());
        // With an empty profile the bind query returns -1; after erin signs in it returns 0.
        ProfileManager.getInstance().setUserProfile(new UserProfile());
        assertEquals(-1, call(cb -> bind.queryThirdAccountBindInfo(11, cb))[0]);
        SdkSupport.signIn("erin", "pw-erin");
        assertEquals(0, call(cb -> bind.queryThirdAccountBindInfo(11, cb))[0]);

        WXApi.authCode = null;
        // A missing code ends in the authorisation-cancelled message; fay's open id is refused as
        // already bound, then erin's own id binds and is stored on her account.
        assertEquals("授权取消", call(cb -> bind.bindThirdAccount(11, cb))[1]);
        WXApi.authCode = server.third.issueCode("wx-fay", "Fay");
        assertEquals("该账号已绑定", call(cb -> bind.bindThirdAccount(11, cb))[1]);
        WXApi.authCode = server.third.issueCode("wx-erin", "Erin");
        assertEquals(0, call(cb -> bind.bindThirdAccount(11, cb))[0]);
        assertEquals("wx-erin", erin.thirdAccounts.get(11));

        assertEquals(-1, call(cb -> bind.queryThirdAccountBindInfo(11, cb))[0]);
        // A login way not in the channel config fails its own query, and its entry in a multi query.
        assertEquals(Arrays.asList(-3, "登录方式未配置"), Arrays.asList(call(cb -> bind.queryThirdAccountBindInfo(1, cb))).subList(0, 2));
        List<Object> answers = new ArrayList<>();
        // The callback appends code and data per way, and the assertion expects them in request
        // order: way 1 gives -1 with no data, way 11 gives 0 and a map of UserType string to
        // IsBind.
        bind.queryThirdAccountBindInfos(new int[] {1, 11}, (code, msg, data) -> answers.addAll(Arrays.asList(code, data)));
        idleUntil(() -> answers.size() == 4);
        assertEquals(Arrays.asList(-1, null, 0, Collections.singletonMap("11", true)), answers);
        // An access token the server does not know makes the query end with -3.
        IdentityManager.getInstance().getUserIdentity().setAccessToken("expired");
        assertEquals(-3, call(cb -> bind.queryThirdAccountBindInfo(11, cb))[0]);
    }

    @Test
    public void partnerUserInfoAnswersItsCaller() throws Exception {
        Account gus = new Account(30013, "gus", "pw-gus");
        SdkSupport.start(gus);
        SdkSupport.signIn("gus", "pw-gus");
        // gus has no partner account for way 11 yet, so the code is NOT_BOUND; way 1 is not
        // configured and answers with that message.
        assertEquals(ThirdParty.NOT_BOUND, call(cb -> ThirdUserInfoHelper.getInstance().getThirdUserInfo(11, cb))[0]);
        assertEquals("登录方式未配置", call(cb -> ThirdUserInfoHelper.getInstance().getThirdUserInfo(1, cb))[1]);
        // Binding straight on the server and asking again returns 0 with the open id in the data
        // map.
        gus.thirdAccounts.put(11, "wx-gus");
        Object[] got = call(cb -> ThirdUserInfoHelper.getInstance().getThirdUserInfo(11, cb));
        assertEquals(0, got[0]);
        assertEquals("wx-gus", ((HashMap<?, ?>) got[2]).get("OpenID"));
    }
}
