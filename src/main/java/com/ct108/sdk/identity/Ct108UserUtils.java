package com.ct108.sdk.identity;

import com.uc108.mobile.tcy.userlibrary.UserApi;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

/**
 * The accounts saved on this device, in the local account store.
 */
public class Ct108UserUtils {
	/** Saves the account (name, password or token, user id) as the last one signed in. */
	public static void setUserNameAndPassword(UserInfo user) {
		UserApi.saveUserInfo(user);
	}

	/**
	 * May be null. UserContext treats null, or an account without a name, as no account.
	 */
	public static UserInfo getLastUserInfo() {
		return UserApi.getLastUserInfo();
	}
}
