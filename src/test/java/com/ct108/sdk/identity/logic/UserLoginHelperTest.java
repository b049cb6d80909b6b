package com.ct108.sdk.identity.logic;

import static org.junit.Assert.assertEquals;
import static support.SdkSupport.game;

import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.mobile.tcy.userlibrary.UserApi;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.account.Account;
import support.SdkSupport;

@RunWith(RobolectricTestRunner.class)
public class UserLoginHelperTest {

    @Test
    public void passwordSignInSavesTheAccountAndFillsTheProfile() throws Exception {
        Account alice = new Account(30001, "alice", "pw-alice");
        alice.nickName = "Alice";
        SdkSupport.start(alice);
        SdkSupport.signIn("alice", "pw-alice");
        assertEquals(Arrays.asList(1, "登录成功", 24, "注册成功"), game);
        assertEquals("alice", UserApi.getLastUserInfo().getName());
        assertEquals(30001, ProfileManager.getInstance().getUserProfile().getUserId());
        assertEquals("Alice", ProfileManager.getInstance().getUserProfile().getNickName());
        assertEquals(alice.accessToken, IdentityManager.getInstance().getUserIdentity().getAccessToken());
    }
}
