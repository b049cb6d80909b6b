/*
 * Mutable holder for the current user's identity state. It holds account flags (phone, email,
 * password, real-name, new user), the login and sign-in tokens, a set of usernames that must pass
 * a verification code, and the profile-update send state. The constructor sets the defaults that
 * differ from Java's, and the rest are plain getters and setters. Two members do more:
 * setAccessToken also files the token under the current game ID, and isLogined asks ProfileManager
 * for the username instead of reading a field.
 */
package com.ct108.sdk.identity;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.profile.ProfileManager;

import java.util.HashSet;

public class UserIdentity {
	/**
	 * NO_SEND, SENDING and HAD_SEND are the values meant for canUpdateState; setCanUpdateState
	 * stores any int unchecked.
	 */
	public static final int NO_SEND = 0;		//未发送修改请求
	public static final int SENDING = 1;		//正在发送中……
	public static final int HAD_SEND = 2;		//发送修改请求成功
	
	private boolean isMobilePhoneBound;   		/* 是否已绑定手机 */
	private boolean isRegisteredByOneKey;   	/* 是否一键注册用户 */
	private boolean isMobilePhoneSignInEnabled; /* 手机登录验证连接是否有效 */
	private boolean isEmailBound;			/* 是否绑定邮箱 */
	private boolean hasSecuredPassword;		/* 是否已设置密码 */
	private String accessToken;				/* 登录Token */
	/**
	 * Tokens keyed by game ID; this array is filled only through setAccessToken.
	 */
	private SparseArray<String> accessTokenArray;
	private String signInToken;				/* 签名Token */
	private boolean isLastLoginSucceed;				/* 上次登录是否成功 */
	private boolean passwordIsModified;		/* 修改用户密码是否成功 */
	private boolean nickNameCanModify;		/* 用户昵称是否可以修改 */
	private boolean isNewUser;              /*是否是新用户*/
	private boolean isShowLoading;			/*是否已经显示了loading提示框*/
	private boolean isRealNameApprove;		/*是否通过实名认证 */
    private boolean isBackgroundLoginFailed;//是否后台自动登录失败
    private boolean isNeedCallBack;			//切换账号时是否需要返回回调
    private boolean isTcyAccount;			/*是否是同程账号*/
    /**
     * Duplicate usernames collapse to one entry.
     */
    private HashSet<String> needVerifyUserSet; /*需要校验验证码的用户*/
    private int canUpdateState;				//修改用户资料的状态
	/**
	 * The last login counts as succeeded, a callback is needed and the account counts as a Tcy
	 * account; every other flag starts false and both tokens start null.
	 */
	public UserIdentity () {
		isLastLoginSucceed = true;
		isBackgroundLoginFailed = false;
		isNeedCallBack = true;
		isTcyAccount = true;
		canUpdateState = NO_SEND;
		needVerifyUserSet = new HashSet<String>();
		accessTokenArray = new SparseArray<String>();
	}
	
	public boolean isMobilePhoneBound() {
		return isMobilePhoneBound;
	}
	
	public void setMobilePhoneBound(boolean isBound) {
		this.isMobilePhoneBound = isBound;
	}
	
	public boolean isRegisteredByOneKey() {
		return isRegisteredByOneKey;
	}
	

	public void setRegisteredByOneKey(boolean isOneKeyUser) {
		this.isRegisteredByOneKey = isOneKeyUser;
	}
	
	public boolean isMobilePhoneSignInEnabled() {
		return isMobilePhoneSignInEnabled;
	}

	public void setMobilePhoneSignInEnabled(boolean isEnabled) {
		this.isMobilePhoneSignInEnabled = isEnabled;
	}
	
	public boolean isEmailBound() {
		return isEmailBound;
	}
	
	public void setEmailBound(boolean isBound) {
		this.isEmailBound = isBound;
	}
	
	public boolean isHasSecuredPassword() {
		return hasSecuredPassword;
	}
	
	public void setHasSecuredPassword(boolean hasSecuredPassword) {
		this.hasSecuredPassword = hasSecuredPassword;
	}

	public String getAccessToken() {
		return accessToken;
	}
	
	/**
	 * Returns null when no token was ever stored for that game ID.
	 */
	public String getAccessTokenByGameID(int gameID) {
		return accessTokenArray.get(gameID);
	}
	
	
	/**
	 * Stores the token both as the latest token and under the game ID read at call time. For
	 * example, setting "a" while game 100 is current and then "b" while game 200 is current makes
	 * getAccessToken return "b", while getAccessTokenByGameID(100) still returns "a".
	 */
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
		this.accessTokenArray.put(CT108SDKManager.getInstance().getAppInfo().getGameId(), accessToken);
	}
	
	public String getSignInToken() {
		return signInToken;
	}
	
	public void setSignInToken(String signInToken) {
		this.signInToken = signInToken;
	}
	
	public boolean isLastLoginSucceed() {
		return isLastLoginSucceed;
	}
	
	public void setLastLoginSucceed(boolean isLastLoginSucceed) {
		this.isLastLoginSucceed = isLastLoginSucceed;
	}
	
	/**
	 * The add, check and remove methods work by exact username string; removing a name that is not
	 * in the set does nothing.
	 */
	public void addNeedVerifyCodeUser(String username) {
		needVerifyUserSet.add(username);
	}
	
	public boolean isNeedVerifyCode(String username) {
		return needVerifyUserSet.contains(username);
	}
	
	public void removeNeedVerifyCodeUser(String username) {
		needVerifyUserSet.remove(username);
	}


	public boolean isPasswordIsModified() {
		return passwordIsModified;
	}

	public void setPasswordIsModified(boolean passwordIsModified) {
		this.passwordIsModified = passwordIsModified;
	}

	public boolean isNickNameCanModify() {
		return nickNameCanModify;
	}

	public void setNickNameCanModify(boolean nickNameCanModify) {
		this.nickNameCanModify = nickNameCanModify;
	}


	public boolean isNewUser() {
		return isNewUser;
	}


	public void setNewUser(boolean isNewUser) {
		this.isNewUser = isNewUser;
	}

	public boolean isShowLoading() {
		return isShowLoading;
	}

	public void setShowLoading(boolean isShowLoading) {
		this.isShowLoading = isShowLoading;
	}

	public boolean isRealNameApprove() {
		return isRealNameApprove;
	}

	public void setRealNameApprove(boolean isRealNameApprove) {
		this.isRealNameApprove = isRealNameApprove;
	}
    
    public boolean isBackgroundLoginFailed() {
		return isBackgroundLoginFailed;
	}

	public void setBackgroundLoginFailed(boolean isBackgroundLoginFailed) {
		this.isBackgroundLoginFailed = isBackgroundLoginFailed;
	}
	
	public boolean isNeedCallBack() {
		return isNeedCallBack;
	}

	public void setNeedCallBack(boolean isNeedCallBack) {
		this.isNeedCallBack = isNeedCallBack;
	}

	/*是否是同程账号*/
	public boolean isTcyAccount() {
		return isTcyAccount;
	}

	/*是否是同程账号*/
	public void setTcyAccount(boolean isTcyAccount) {
		this.isTcyAccount = isTcyAccount;
	}
	
	/**
	 *  根据用户名判断是否已登录
	 * @return true - 用户已登录， false - 用户名为空
	 */
	public boolean isLogined(){
		// This is the same null-or-empty username check that ThirdBindHelper uses before its
		// requests.
		String userName=ProfileManager.getInstance().getUserProfile().getUsername();
		return userName!=null&&!TextUtils.isEmpty(userName);
	}
    
    public int getCanUpdateState() {
		return canUpdateState;
	}

	/**
	 * Callers are expected to step this through NO_SEND, SENDING and HAD_SEND.
	 */
	public void setCanUpdateState(int canUpdateState) {
		this.canUpdateState = canUpdateState;
	}
    
}
