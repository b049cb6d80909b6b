package com.ct108.sdk.usercenter;

/**
 * A user's area: its six-character area code.
 */
public class UserArea {
	/**
	 * Null when the sign-in answer had no Area.
	 */
	private String userArea;

	public String getUserArea() {
		return userArea;
	}

	public void setUserArea(String userArea) {
		this.userArea = userArea;
	}
}
