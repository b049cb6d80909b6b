/*
 * A plain bean of the signed-in user's data, with one getter and setter per field and no checks of
 * its own. IntentUtil.getLoginInfo builds a fresh one on each successful sign-in and installs it
 * through ProfileManager.setUserProfile, so anyone still holding an older instance keeps the
 * previous user's values. Keys the sign-in answer lacks come out as null strings, zero ints and
 * false.
 */
package com.ct108.sdk.profile;

import com.ct108.sdk.usercenter.UserArea;

/**
 * The signed-in user's profile, filled from the sign-in answer and kept up to date by the helpers
 * that change it.
 */
public class UserProfile {
	private int userId;
	private String username;
	private String account;
	private String nickName;
	/**
	 * Copied from the answer's Sex key through optInt, so a missing key reads as 0.
	 */
	private int gender;
	private String birthday;
	/**
	 * getLoginInfo sets a UserArea even when Area is absent, so after sign-in this is non-null
	 * though its code may be null.
	 */
	private UserArea userArea;
	private String mobile;
	private String realName;
	private String cardID;
	/**
	 * Set from IsRealName, the same key that gives UserIdentity its real-name flag at sign-in.
	 */
	private boolean realNameAuthention;
	private int userType;
	/**
	 * getLoginInfo sets neither this token nor the two below, so they stay null until their
	 * setters run.
	 */
	private String token;
	private String thirdUserToken;
	private String smsToken;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public UserArea getUserArea() {
		return userArea;
	}

	public void setUserArea(UserArea userArea) {
		this.userArea = userArea;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getCardID() {
		return cardID;
	}

	public void setCardID(String cardID) {
		this.cardID = cardID;
	}

	public boolean isRealNameAuthention() {
		return realNameAuthention;
	}

	public void setRealNameAuthention(boolean realNameAuthention) {
		this.realNameAuthention = realNameAuthention;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getThirdUserToken() {
		return thirdUserToken;
	}

	public void setThirdUserToken(String thirdUserToken) {
		this.thirdUserToken = thirdUserToken;
	}

	public String getSmsToken() {
		return smsToken;
	}

	public void setSmsToken(String smsToken) {
		this.smsToken = smsToken;
	}
}
