package com.ct108.sdk.identity.common;

import android.content.Context;

import com.ct108.sdk.identity.Ct108UserUtils;
import com.uc108.mobile.tcy.userlibrary.UserApi;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

/**
 * The accounts saved on this device, read from the local account store.
 */
public class UserContext {
	private Context context;

	public UserContext(Context context) {
		this.context = context;
	}

	/** The last account signed in on this device, or null when none is saved. */
	public MemberInfo getCurrentuser() {
		UserInfo user = Ct108UserUtils.getLastUserInfo();
		// A saved entry without a name counts as no account.
		if (user == null || user.getName() == null || user.getName().length() == 0) {
			return null;
		}
		return new MemberInfo(user);
	}

	/** The saved account with this user id, or null. */
	public static UserInfo getUserByUserID(int userId) {
		// The first match wins; when no saved account has the id, the result is null.
		for (UserInfo user : UserApi.getUserInfos()) {
			if (user.getUserId() == userId) {
				return user;
			}
		}
		return null;
	}
}
