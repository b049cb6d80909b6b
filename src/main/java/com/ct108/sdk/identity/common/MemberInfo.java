package com.ct108.sdk.identity.common;

import com.uc108.mobile.tcy.userlibrary.UserInfo;

/**
 * A saved account as the sign-in helpers read it.
 */
public class MemberInfo {
	private UserInfo user;

	/**
	 * UserContext builds one only from a saved account that has a name.
	 */
	public MemberInfo(UserInfo user) {
		this.user = user;
	}

	public String getName() {
		return user.getName();
	}

	public String getPassword() {
		return user.getPassword();
	}
}
