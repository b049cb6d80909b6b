/*
 * Robolectric tests of UserInfoHelper's profile edits against the test account server: login name,
 * gender, birthday, real-name registration, area and nickname. Each test signs in one account and
 * clears game, the list that collects the code/message pairs sent to the game. It then runs
 * accepted and refused requests. Afterwards it checks the local profile, the server's account
 * record, the saved account list and the exact notification sequence. A refused request is
 * expected to leave every copy of the data unchanged.
 */
package com.ct108.sdk.identity.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.SdkSupport.game;
import static support.TestSupport.idleUntil;

import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.profile.UserProfile;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.mobile.tcy.userlibrary.UserApi;

import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.HashMap;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.account.Account;
import stubs.account.ProfileRoutes;
import support.SdkSupport;

@RunWith(RobolectricTestRunner.class)
public class UserInfoHelperTest {
    /** Runs a request and waits for what its listener got first. */
    static Object await(Consumer<Object[]> request) {
        // Three slots, so listeners can also keep a message or data. Only slot 0 is waited on and
        // returned, so a listener must put a non-null value there or the wait never ends.
        Object[] got = new Object[3];
        request.accept(got);
        idleUntil(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void eachUpdateChangesTheProfileOnlyOnTheServersZero() throws Exception {
        Account erin = new Account(30101, "erin", "pw-erin");
        SdkSupport.start(erin, new Account(30102, "frank", "pw-frank"));
        SdkSupport.signIn("erin", "pw-erin");
        UserProfile profile = ProfileManager.getInstance().getUserProfile();
        UserInfoHelper helper = new UserInfoHelper();
        // Sign-in itself adds notifications. Clearing here leaves only this test's updates in the
        // final list.
        game.clear();

        assertEquals(true, await(got -> helper.updateUsername("erin_k", (ok, msg) -> got[0] = ok)));
        // frank is another account's login name, so the server refuses it and the profile keeps
        // erin_k.
        assertEquals(false, await(got -> helper.updateUsername("frank", (ok, msg) -> got[0] = ok)));
        assertEquals("erin_k", profile.getUsername());
        assertEquals("erin_k", erin.name);
        assertEquals("erin_k", UserApi.getLastUserInfo().getName());
        // The saved account list still holds one entry, renamed in place, with no new entry beside
        // the old erin.
        assertEquals(Arrays.asList("erin_k"), UserApi.getUserInfos().stream().map(u -> u.getName()).collect(Collectors.toList()));

        assertEquals(true, await(got -> helper.updateUserGender(UserInfoHelper.SEX_FEMALE, (ok, msg) -> got[0] = ok)));
        // 7 is no valid gender value and is refused.
        assertEquals(false, await(got -> helper.updateUserGender(7, (ok, msg) -> got[0] = ok)));
        assertEquals(UserInfoHelper.SEX_FEMALE, profile.getGender());

        for (String birthday : new String[] {"1991-04-05", "1991-02-30"}) {
            // endsWith("05") picks the expected result per date: 1991-04-05 succeeds and
            // 1991-02-30, a date that does not exist, fails.
            assertEquals(birthday.endsWith("05"), await(got -> {
                // updateBirthday takes no listener, so one is set before each call.
                helper.setOnUpdateBirthdayListener((ok, msg, data) -> got[0] = ok);
                helper.updateBirthday(birthday);
            }));
        }
        assertEquals("1991-04-05", profile.getBirthday());

        // The result here is an int with 0 for success. A 10-digit card ID gets the server's
        // BAD_VALUE.
        assertEquals(0, await(got -> helper.cardIDTrueName("李四", "11010119910405123X", (r, msg, data) -> got[0] = r)));
        assertEquals(ProfileRoutes.BAD_VALUE, await(got -> helper.cardIDTrueName("王五", "1101011991", (r, msg, data) -> got[0] = r)));
        assertEquals("李四", profile.getRealName());
        assertEquals("11010119910405123X", profile.getCardID());
        assertTrue(profile.isRealNameAuthention());
        // Each update adds a code and a message in call order, success or failure. The refused
        // real-name request adds nothing, so the list ends with a single real-name pair.
        assertEquals(Arrays.asList(18, "修改登录名成功", 19, "修改登录名失败", 20, "修改性别成功", 21, "修改性别失败",
                37, "修改生日成功", 38, "修改生日失败", 17, "实名登记完成"), game);
    }

    @Test
    public void updateAreaRefusesOtherLengthsBeforeAskingTheServer() throws Exception {
        Account gina = new Account(30103, "gina", "pw-gina");
        SdkSupport.start(gina);
        SdkSupport.signIn("gina", "pw-gina");
        UserInfoHelper helper = new UserInfoHelper();
        // An array slot lets the lambda hand back the data map of the locally refused request.
        HashMap<?, ?>[] data = new HashMap<?, ?>[1];
        game.clear();

        assertEquals(true, await(got -> {
            helper.setOnUpdateAreaListener((ok, msg, d) -> got[0] = ok);
            helper.updateArea("330100");
        }));
        assertEquals(false, await(got -> {
            helper.setOnUpdateAreaListener((ok, msg, d) -> { got[0] = ok; data[0] = d; });
            // Five characters are refused by the helper itself. The data carries StatusCode -3,
            // and the game gets a different message than for the server-side refusal below.
            helper.updateArea("33010");
        }));
        assertEquals(-3, data[0].get("StatusCode"));
        assertEquals(false, await(got -> {
            helper.setOnUpdateAreaListener((ok, msg, d) -> got[0] = ok);
            // Six characters pass the length check even with a letter in them, and the server then
            // refuses the request.
            helper.updateArea("33010x");
        }));
        assertEquals("330100", ProfileManager.getInstance().getUserProfile().getUserArea().getUserArea());
        // Only the first request changed anything, both locally and on the server.
        assertEquals("330100", gina.area);
        assertEquals(Arrays.asList(39, "修改地区成功", 40, "请求数据不合法", 40, "修改地区失败"), game);
    }

    @Test
    public void nicknameChecksAreQueuedAndTheNameLocksAfterOneChange() throws Exception {
        Account hank = new Account(30104, "hank", "pw-hank");
        SdkSupport.start(hank);
        SdkSupport.signIn("hank", "pw-hank");
        // A fresh check: the second listener waits for the first one's request.
        IdentityManager.getInstance().getUserIdentity().setCanUpdateState(0);
        Object[] first = new Object[1];
        // This listener is not awaited directly. The assert after the next call expects it to have
        // received the same result from the one queued request.
        new UserInfoHelper().canUpdateNickName((r, msg, data) -> first[0] = r);
        assertEquals(0, await(got -> new UserInfoHelper().canUpdateNickName((r, msg, data) -> got[0] = r)));
        assertEquals(0, first[0]);

        UserInfoHelper helper = new UserInfoHelper();
        assertEquals(0, await(got -> helper.updateNickName("小汉", (r, msg, data) -> got[0] = r)));
        // After one successful change, the check answers 31707 and the identity flag turns off.
        assertEquals(31707, await(got -> helper.canUpdateNickName((r, msg, data) -> got[0] = r)));
        assertFalse(IdentityManager.getInstance().getUserIdentity().isNickNameCanModify());
        // A second change is refused with the same code, and the nickname stays 小汉 both locally
        // and on the server.
        assertEquals(31707, await(got -> helper.updateNickName("大汉", (r, msg, data) -> got[0] = r)));
        assertEquals("小汉", ProfileManager.getInstance().getUserProfile().getNickName());
        assertEquals("小汉", hank.nickName);
    }
}
