/*
 * Starts account-based, silent, recheck and third-party sign-ins, and turns the asynchronous
 * sign-in notifications back into results. Each entry point first registers a fresh listener with
 * the shared CT108SDKReceiver and then asks IdentityManager to sign in, so the listener is in
 * place before the request goes out, and a later call replaces an earlier listener. On success the
 * inner callbacks pick a token and a name, save the user locally, update the profile, and report
 * through both the optional OnLoginCompletedListener and TcyListenerWrapper codes. On the
 * verification-code failure codes they flag the user so that isNeedVerifyCode returns true.
 */
package com.ct108.sdk.identity.logic;

import android.content.Context;
import android.content.Intent;

import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.CT108SDKReceiver;
import com.ct108.sdk.common.InterNotificationListener;
import com.ct108.sdk.identity.Ct108UserUtils;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.ThirdLogin.ThirdLoginHelper;
import com.ct108.sdk.identity.ThirdLogin.ThirdLoginListener;
import com.ct108.sdk.identity.common.MemberInfo;
import com.ct108.sdk.identity.common.UserContext;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.util.CollectionUtil;
import com.ct108.sdk.util.IntentUtil;
import com.ct108.sdk.util.StringUtil;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class UserLoginHelper {
	private Context context;
	
	/**
	 * Set to true only by the two sign-in callbacks, when the server answers 20120, 20121 or
	 * 20122; nothing in this class sets it back to false.
	 */
	boolean isNeedCode;
	
	/**
	 * Optional, and every use checks for null. It receives 0 with the server data on success, -1
	 * with the message code on failure, -4 when a third-party login is cancelled, and the raw
	 * response type for a recheck.
	 */
	private OnLoginCompletedListener loginCallback;
	
	public void setLoginCompleted(OnLoginCompletedListener callback){
		this.loginCallback = callback;
	}
	
	public UserLoginHelper(Context context) {
		this.context = context;
	}
	
	//登录是否需要验证码
	public boolean isNeedVerifyCode() {
		return isNeedCode;
	}
	
	/**
	 * Signs in the stored current user again with game ID 0 through login(String, String), sending
	 * the stored password as the password. With no stored user it reports code 2 through
	 * TcyListenerWrapper and makes no request.
	 */
	public void loginLastUser() {
		UserContext userContext = new UserContext(context);		
		MemberInfo user = userContext.getCurrentuser();
		if (user == null) {
			TcyListenerWrapper.getInstance().onCallback(2,"登录失败：未能获取用户账号信息", null);
		} else {
			this.login(user.getName(), user.getPassword());
		}
	}
	
	/**
	 * 直接用上一个成功登录用户，静默登录
	 */
	public void silentLogin(int gameId) {
		// Unlike login, this sets neither the game ID nor the extra info on the app info, and it
		// uses OnSilentLoginCallback, whose results go out as codes 44 and 45. A missing stored
		// user reports code 2 without a request.
		UserContext userContext = new UserContext(context);		
		MemberInfo currentUser = userContext.getCurrentuser();
		if (currentUser == null) {
			TcyListenerWrapper.getInstance().onCallback(2,"登录失败：未能获取用户账号信息", null);
		} else {
			// The stored password goes into the callback's token slot, so on success it is what
			// gets saved and set as the profile token, unless it is empty.
			CT108SDKReceiver.getInstance().setSignInNotificationListener(new OnSilentLoginCallback(currentUser.getPassword(), currentUser.getName()));
			IdentityManager.getInstance().signIn(gameId, currentUser.getName(), currentUser.getPassword(),null,null);//游戏ID，用户名，密码
		}
	}
	
	/**
	 * 登录
	 * @param gameId 游戏ID
	 * @param username 用户名/手机号/UserID
	 * @param password 密码
	 */
	public void login(int gameId, String username, String password,String verifycode,String codeId) {
		login(gameId, username, password, verifycode, codeId, null);
	}
	
	/**
	 * 登录
	 * @param gameId 游戏ID
	 * @param username 用户名/手机号/UserID
	 * @param password 密码
	 */
	public void login(int gameId, String username, String password,String verifycode,String codeId, String extInfo) {
		// The listener is registered before the request so the notification for this sign-in finds
		// it. The password doubles as the token saved on success, and an empty one makes the
		// callback use the server's LoginToken.
		CT108SDKReceiver.getInstance().setSignInNotificationListener(new OnLoginCallback(password, username));
		CT108SDKManager.getInstance().getAppInfo().setGameId(gameId);
        
		// Only a non-null, non-empty parsed map replaces the app info's extra info, so a null or
		// empty extInfo keeps whatever was set before.
		Map<String, Object> extInfoMap = CollectionUtil.stringToMap(extInfo);
		if(extInfoMap!= null && extInfoMap.size()>0){
			CT108SDKManager.getInstance().getAppInfo().setExtInfo(extInfoMap);
		}
        
		IdentityManager.getInstance().signIn(gameId, username, password,verifycode,codeId);//游戏ID，用户名，密码
	}
	
	/**
	 * 登录
	 * @param accounts 用户名/手机号/UserID
	 * @param password 密码
	 */
	public void login(String accounts,String password){
		// Game ID 0 is passed through to setGameId and signIn unchanged.
		this.login(0, accounts, password,null,null,null);
	}
	
	/**
	 * 重新抽查登录
	 * @param password
	 */
	public void loginRecheck(String username,String password){
		// Recheck results skip the local saving and profile updates; OnReCheckLoginCallback hands
		// the response type, message and data straight to loginCallback.
		CT108SDKReceiver.getInstance().setSignInNotificationListener(new OnReCheckLoginCallback());
		IdentityManager.getInstance().signInRecheck(username, password);
	}
	
	/**
	 * 登录
	 * @param gameId 游戏ID
	 * @param username 用户名/手机号/UserID
	 */
	public void login(int gameId, String username, String password, String extInfo) {
		login(gameId, username, password, null, null, extInfo);
	}
	
	/**
	 * 登录
	 * @param username
	 * @param password
	 * @param verifyCode
	 * @param codeId
	 */
	public void login(String username, String password, String verifyCode, String codeId){
		login(0, username, password, verifyCode, codeId, null);
	}
	
	
	public void login(int thirdLoginID) {
		// Third-party login with game ID 0 and no extInfo, so the app info's game ID and extra
		// info are left as they are.
		login(0, null, thirdLoginID);		
	}
	
	//第三方登录时，提前设置extinfo
	public void login(final int gameID, final String extInfo, int thirdLoginID){
		// The third-party login runs first, and only once it succeeds is the listener registered
		// and the sign-in started with the returned OAuth fields. Failure and cancel reach
		// loginCallback as -1 and -4 and are not sent to TcyListenerWrapper.
		ThirdLoginHelper thirdLoginHelper = new ThirdLoginHelper(context, thirdLoginID);
		
		thirdLoginHelper.login(new ThirdLoginListener() {
			
			@Override
			public void onSucceed(HashMap<String, Object> userInfo) {
				
				// Copies only these six keys; a key missing from userInfo is put with a null
				// value.
				Map<String, Object> oAuthInfo = new HashMap<String, Object>();
				oAuthInfo.put("OpenID", userInfo.get("OpenID"));
				oAuthInfo.put("AccessToken", userInfo.get("AccessToken"));
				oAuthInfo.put("TokenExpires", userInfo.get("TokenExpires"));
				oAuthInfo.put("RefreshToken", userInfo.get("RefreshToken"));
				oAuthInfo.put("PartnerAppID", userInfo.get("PartnerAppID"));
				oAuthInfo.put("UserType", userInfo.get("UserType"));
				
				//设置登录广播接收者
				CT108SDKReceiver.getInstance().setSignInNotificationListener(new OnLoginCallback(null,null));
				
				// Unlike the account login, a game ID of 0 or below leaves the stored game ID
				// unchanged, while a non-null extInfo is set even if its parsed map is empty.
				if(gameID > 0){
					CT108SDKManager.getInstance().getAppInfo().setGameId(gameID);
				}
				
				if(extInfo!=null){
					CT108SDKManager.getInstance().getAppInfo().setExtInfo(CollectionUtil.stringToMap(extInfo));
				}
				
				IdentityManager.getInstance().loginThirdUser(oAuthInfo);
			}
			
			@Override
			public void onFailed(String msgCode) {
				if(loginCallback != null){
					loginCallback.onLoginCompleted(-1, msgCode, null);
				}
			}
			
			@Override
			public void onCancel() {
				if(loginCallback!= null){
					loginCallback.onLoginCompleted(-4, null, null);
				}
			}
		});
	}

	/**
	 * 接收登录事件
	 */
	private final class OnLoginCallback implements InterNotificationListener {
		/**
		 * Starts as the password given to login, or null for third-party login, and is replaced by
		 * the server LoginToken when null or empty.
		 */
		private String token;
		private String userName;
		
		public OnLoginCallback(String token, String userName) {
			this.token = token;
			this.userName=userName;
		}
		
		@Override
		public void onReceiveNotification(final Intent intent) {
			IntentUtil.getLoginInfo(intent, new MCallBack() {
				@Override
				public void onCompleted(int responseType, String msgCode,
						HashMap<String, Object> data) {
					// Response type 0 means success; every other value takes the failure path
					// below.
					if (responseType == 0) {
						// Clears the verification-code flag under the name as it was given to
						// login, before a null name is filled from the reply.
						IdentityManager.getInstance().getUserIdentity().removeNeedVerifyCodeUser(userName);
						
						// 登录成功
						int userId = (Integer) data.get("UserID");
						// For example, login("alice", "pw1") saves "pw1" as the password and
						// profile token, while third-party login passes null and saves the reply's
						// LoginToken.
						if(token==null || token.equals(""))
							token = (String) data.get("LoginToken");
						if(userName==null|| userName.equals(""))
							userName=data.get("UserName").toString();
						UserInfo user = new UserInfo();
						user.setUserId(userId);
						// The saved name always comes from the reply's UserName, while the phone
						// number comes from the name used to sign in, so signing in with a phone
						// number keeps that number on the saved account.
						user.setName(data.get("UserName").toString());
						user.setPassword(token);
						user.setRemember(true);
						user.setPhoneNum("");
						if(StringUtil.isPhoneNumber(userName)){
							user.setPhoneNum(userName);
						}
						
						int usertype=ProfileManager.getInstance().getUserProfile().getUserType();
						// For profile user type 64, the reply's Password value is kept as the
						// third-user token.
						if(usertype==64){
							ProfileManager.getInstance().getUserProfile().setThirdUserToken((String) data.get("Password"));
						}
						Ct108UserUtils.setUserNameAndPassword(user);
						
						IdentityManager.getInstance().getUserIdentity().setLastLoginSucceed(true);
						
						// loginCallback hears of success before the profile token is set and
						// before TcyListenerWrapper gets code 1; code 24 follows only when the
						// identity marks a new user.
						if(loginCallback != null){
							loginCallback.onLoginCompleted(0, null, data);
						}
						ProfileManager.getInstance().getUserProfile().setToken(token);
						
						//登录成功静默执行更新用户昵称
						new UserInfoHelper().canUpdateNickName(null);
						
						IdentityManager.getInstance().getUserIdentity().setBackgroundLoginFailed(false);//标记后台登录成功
						TcyListenerWrapper.getInstance().onCallback(1,"登录成功", null);
						if(IdentityManager.getInstance().getUserIdentity().isNewUser()){
							TcyListenerWrapper.getInstance().onCallback(24, "注册成功", null);
						}
						return;
					}
					//登录失败
					if(responseType == 20120||responseType == 20121||responseType == 20122){
						// Marks the user as needing a verification code, then the general failure
						// path below still runs.
						IdentityManager.getInstance().getUserIdentity().addNeedVerifyCodeUser(userName);
						isNeedCode = true;
					}
					if(loginCallback != null){
						loginCallback.onLoginCompleted(-1, msgCode,data);
					}
					
					if(msgCode!=null)
					{
						// When the message equals the activation-needed text,
						// DialogHelper.showUserDialog is looked up and invoked by reflection with
						// the reply's ActiveUrl. Any exception, including a missing class or
						// method, is caught and only printed.
						if(msgCode.equalsIgnoreCase("账号需要激活"))
						{
							try
							{
								String activeUrl = (String) data.get("ActiveUrl");
								HashMap<String,Object> infos=new HashMap<String, Object>();
								infos.put("ActiveUrl", activeUrl);
								//在此以反射的形式调用DialogHelper的showUserDialog方法
								Class<?> idHelper = Class.forName("com.ct108.sdk.identity.center.DialogHelper");
								Method showDialog = idHelper.getMethod("showUserDialog", String.class,HashMap.class);
								showDialog.invoke(idHelper, "DIALOG_USER_ACTIVITY",infos);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
						
					}
					
					
					// Code 2 is sent only when the identity says a callback is needed;
					// loginCallback was already told above.
					if(IdentityManager.getInstance().getUserIdentity().isNeedCallBack()){
						TcyListenerWrapper.getInstance().onCallback(2, "登录失败", null);
					}
				}
			});
		}
	}
	
	private final class OnReCheckLoginCallback implements InterNotificationListener{
		@Override
		public void onReceiveNotification(Intent intent) {
			// Parses the reply with getOpeationResult rather than getLoginInfo, so no login data
			// is saved.
			IntentUtil.getOpeationResult(intent, new MCallBack() {
				
				@Override
				public void onCompleted(int responseType, String msgCode,
						HashMap<String, Object> data) {
					if(loginCallback != null){
						loginCallback.onLoginCompleted(responseType, msgCode, data);
					}
				}
			});
		}
	}
	
	/**
	 * 接收静默登录事件
	 */
	private final class OnSilentLoginCallback implements InterNotificationListener {
		/**
		 * Same token and name fallbacks as OnLoginCallback, but here the name is also written to
		 * the profile account.
		 */
		private String token;
		private String userName;
		
		public OnSilentLoginCallback(String token, String userName) {
			this.token = token;
			this.userName=userName;
		}
		
		@Override
		public void onReceiveNotification(final Intent intent) {
			IntentUtil.getLoginInfo(intent, new MCallBack() {
				@Override
				public void onCompleted(int responseType, String msgCode,
						HashMap<String, Object> data) {
					if (responseType == 0) {
						
						IdentityManager.getInstance().getUserIdentity().removeNeedVerifyCodeUser(userName);
						
						// 登录成功
						int userId = (Integer) data.get("UserID");
						if(token==null || token.equals(""))
							token = (String) data.get("LoginToken");
						if(userName==null|| userName.equals(""))
							userName=data.get("UserName").toString();
						
						// Token and account go to the profile before the user is saved, whereas
						// OnLoginCallback sets the token only after notifying loginCallback.
						ProfileManager.getInstance().getUserProfile().setToken(token);
						ProfileManager.getInstance().getUserProfile().setAccount(userName);
						
						UserInfo user = new UserInfo();
						user.setUserId(userId);
						user.setName(data.get("UserName").toString());
						user.setPassword(token);
						user.setRemember(true);
						user.setPhoneNum("");
						if(StringUtil.isPhoneNumber(userName)){
							user.setPhoneNum(userName);
						}
						
						int usertype=ProfileManager.getInstance().getUserProfile().getUserType();
						if(usertype==64){
							ProfileManager.getInstance().getUserProfile().setThirdUserToken((String) data.get("Password"));
						}
						Ct108UserUtils.setUserNameAndPassword(user);
						
						IdentityManager.getInstance().getUserIdentity().setLastLoginSucceed(true);
						
						if(loginCallback != null){
							loginCallback.onLoginCompleted(0, null, data);
						}
						
						IdentityManager.getInstance().getUserIdentity().setBackgroundLoginFailed(false);//标记后台登录成功
						
						//登录成功静默执行更新用户昵称
						new UserInfoHelper().canUpdateNickName(null);
						// Success reports code 44 rather than 1, and code 24 is never sent here.
						TcyListenerWrapper.getInstance().onCallback(44,"登录成功", null);

						return;
					}
					
					 
					
					// Marks the verification-code need as the account login does; failures then
					// report only code 45 and never reach loginCallback.
					if(responseType == 20120||responseType == 20121||responseType == 20122){
						IdentityManager.getInstance().getUserIdentity().addNeedVerifyCodeUser(userName);
						isNeedCode = true;
					}
					
					//登录失败
					if(msgCode!=null)
					{
						if(msgCode.equalsIgnoreCase("账号需要激活"))
						{
						}
						
					}
					
					
					TcyListenerWrapper.getInstance().onCallback(45,"登录失败", null);
				}
			});
		}
	}	
}
