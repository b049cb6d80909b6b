/*
 * Drives the phone-binding operations: opening and changing phone login, checking an existing
 * binding with a code, unbinding, and asking whether a number has phone login. Each request
 * registers a new MobileHelperCallBack with CT108SDKReceiver and then calls IdentityManager, and
 * the callback chooses its handling from the notification's sdk_endpoint_notification extra.
 * Successful operations update IdentityManager and ProfileManager state, stop a Countdown, cancel
 * the dialog if one was given, and report to TcyListenerWrapper and the matching listener. The
 * number passed to the last open or modify call is held in a field and read when the reply
 * arrives.
 */
package com.ct108.sdk.identity.logic;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.ct108.plugin.TcyListenerWrapper;
import com.ct108.sdk.CT108SDKReceiver;
import com.ct108.sdk.common.InterNotificationListener;
import com.ct108.sdk.common.PackageUtils;
import com.ct108.sdk.identity.Ct108UserUtils;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.common.UserContext;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.identity.listener.OnBindPhoneListener;
import com.ct108.sdk.identity.listener.OnMobileLoginListener;
import com.ct108.sdk.identity.listener.OnUnBindPhoneListener;
import com.ct108.sdk.identity.tools.Countdown;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.util.IntentUtil;
import com.ct108.sdk.util.StringUtil;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.util.HashMap;

public class UserMobileHelper {
	
	/**
	 * Looked up by resource name through getStringByName while the helper is being constructed.
	 */
	private final String UNBIND_MODIFY_ILLEGAL = getStringByName("ct108_java_unbind_modify_illegal");
	/**
	 * Set only by the deprecated constructor; with the no-argument constructor it stays null and
	 * the cancel steps are skipped.
	 */
	private Dialog dialog;
	private OnMobileLoginListener onMobileLoginListener;
	private OnBindPhoneListener onBindListener;
	private OnUnBindPhoneListener onUnbindListener;
	/**
	 * Set by openMobileLogin and modifyMobileLogin before the request and written into the profile
	 * by the reply handlers; a second call before the first reply overwrites it.
	 */
	private String phoneNumber;
	
	public UserMobileHelper() {
	}
	
	@Deprecated
	public UserMobileHelper(Context context, Dialog dialog) {
		this.dialog = dialog;
	}
	
	public void setOnBindPhoneListener(OnBindPhoneListener listener){
		this.onBindListener = listener;
	}
	
	public void setOnMobileLoginListener(OnMobileLoginListener listener){
		this.onMobileLoginListener = listener;
	}
	
	public void setOnUnBindPhoneListener(OnUnBindPhoneListener listener){
		this.onUnbindListener = listener;
	}
	
	/**
	 * 开通手机登录
	 * @param phoneNum
	 * @param verifyCode
	 */
	public void openMobileLogin(String phoneNum, String verifyCode) {
		// Stored before the request so the success handler can save it as the profile's mobile
		// number.
		this.phoneNumber = phoneNum;
		
		CT108SDKReceiver.getInstance().setOpenMobileLoginNotificationListener(new MobileHelperCallBack());
		IdentityManager.getInstance().openMobileLogin(phoneNum, verifyCode);
	}
	
	/**
	 * 修改绑定
	 * @param phoneNum
	 * @param verifyCode
	 */
	public void modifyMobileLogin(String phoneNum, String verifyCode) {
		this.phoneNumber = phoneNum;
		CT108SDKReceiver.getInstance().setUpdateMobileLoginNotificationListener(new MobileHelperCallBack());
		IdentityManager.getInstance().modifyMobileLogin(phoneNum, verifyCode);
	}
	
	/**
	 * 验证手机号是否已绑定
	 * @param verifyCode
	 */
	public void verifyHadBindMobile(String verifyCode) {
		// On success the reply's SmsToken is stored in the profile.
		CT108SDKReceiver.getInstance().setVerifyHadBindMobileNotificationListener(new MobileHelperCallBack());
		IdentityManager.getInstance().VerifyHadBindMobile(verifyCode);
	}
	
	public void cancelMobileLogin(String verifyCode) {//取消绑定
	
	}
	
	@Deprecated
	public void unBindPhone(String phoneNum, String verifyCode) {
		// phoneNum is ignored, and only the verification code is sent.
		this.unBindPhone(verifyCode);
	}
	
	/**
	 * 解绑
	 * @param verifyCode
	 */
	public void unBindPhone(String verifyCode) {
		// Unbind results go to onUnbindListener, not onMobileLoginListener.
		CT108SDKReceiver.getInstance().setUnBindMobileNotificationListener(new MobileHelperCallBack());
		IdentityManager.getInstance().unBindMobile(verifyCode);
	}
	
	private String getStringByName(String name) {
		return PackageUtils.findStringByName(name);
	}
	
	
	
	/**
	 * Receives the parsed reply for the IsOpenMobileLoginByMobile endpoint and is replaced on each
	 * call.
	 */
	private MCallBack isOpenMobileLoginByMobileListener;
	
	public void isOpenMobileLoginByMobile(String mobile , MCallBack callback)
	{
		this.isOpenMobileLoginByMobileListener = callback;
		
		CT108SDKReceiver.getInstance().setIsOpenMobileLoginNotificationListener(new MobileHelperCallBack());
		
		IdentityManager.getInstance().IsOpenMobileLoginByMobile(mobile);
	}
	
	private class MobileHelperCallBack implements InterNotificationListener {
		
		@Override
		public void onReceiveNotification(Intent intent) {
			// Each branch compares the endpoint exactly, so a notification whose endpoint matches
			// none of them is ignored.
			String endpoint = intent.getStringExtra("sdk_endpoint_notification");
			if(endpoint.compareTo("User/IsOpenMobileLoginByMobile") == 0)
			{
				IntentUtil.getIsOpenMobileLoginByMobileResult(intent,isOpenMobileLoginByMobileListener);
			}
			else if(endpoint.compareTo("User/OpenMobileLogon") == 0)//绑定
			{
				IntentUtil.getOpeationResult(intent, new MCallBack() {
					@Override
					public void onCompleted(int responseType, String msgCode,
							HashMap<String, Object> data) {
						// On success both the bound and sign-in-enabled flags become true and the
						// stored phoneNumber becomes the profile mobile. Code 27 or 28 goes to
						// TcyListenerWrapper, and onMobileLoginListener is told either way.
						if(responseType == 0){
							
							IdentityManager.getInstance().getUserIdentity().setMobilePhoneBound(true);
							IdentityManager.getInstance().getUserIdentity().setMobilePhoneSignInEnabled(true);
							ProfileManager.getInstance().getUserProfile().setMobile(phoneNumber);
							
							// Countdown 4 is stopped for open and modify, 5 for the binding check
							// and 1 for unbind.
							Countdown.destoryCountDown(4);
							if(dialog != null){
								dialog.cancel();
							}
							
							//回调	
							TcyListenerWrapper.getInstance().onCallback(27, "绑定成功", null);
						} else{
							//回调
							TcyListenerWrapper.getInstance().onCallback(28, "绑定失败", null);
						}
						
						if(onMobileLoginListener != null){
							onMobileLoginListener.OnMobileCompleted(responseType == 0, msgCode, data);
						}
					}
				});
				
			}
			else if (endpoint.compareTo("User/VerifyHadBindMobile") == 0) 
			{
				IntentUtil.getVerifyHadBindMobileResult(intent, new MCallBack() {
					
					@Override
					public void onCompleted(int responseType, String msgCode, HashMap<String, Object> data) {
						// Failure only reaches onMobileLoginListener; no TcyListenerWrapper code
						// is sent for this check.
						if(responseType == 0){
							ProfileManager.getInstance().getUserProfile().setSmsToken(data.get("SmsToken").toString());
							Countdown.destoryCountDown(5);
							
							if(dialog != null){
								dialog.cancel();
							}
						}
						
						if(onMobileLoginListener != null){
							onMobileLoginListener.OnMobileCompleted(responseType == 0, msgCode, data);
						}
					}
				});
			} 
			else if (endpoint.compareTo("User/UpdateMobileLogon") == 0) 
			{
				IntentUtil.getOpeationResult(intent, new MCallBack() {
					@Override
					public void onCompleted(int responseType, String msgCode,
							HashMap<String, Object> data) {
						// 修改绑定
						if(responseType == 0){//修改绑定成功
							IdentityManager.getInstance().getUserIdentity().setMobilePhoneBound(true);
							IdentityManager.getInstance().getUserIdentity().setMobilePhoneSignInEnabled(true);
							ProfileManager.getInstance().getUserProfile().setMobile(phoneNumber);
							
							// 上次登录的账号若已关联手机号，换成修改绑定后的手机号
							UserInfo user = Ct108UserUtils.getLastUserInfo();
							// The last saved account's phone number is replaced only when it
							// already holds a phone number, so an account saved without one stays
							// unchanged.
							if(user != null){
								if(StringUtil.isPhoneNumber(user.getPhoneNum())){
									user.setPhoneNum(phoneNumber);
									Ct108UserUtils.setUserNameAndPassword(user);	
								}
							} 
							
							Countdown.destoryCountDown(4);
							if(dialog != null){
								dialog.cancel();
							}
							
							TcyListenerWrapper.getInstance().onCallback(27, "修改绑定成功", null);
						} else {
							TcyListenerWrapper.getInstance().onCallback(28, "修改绑定失败", null);
						}
						
						if(onMobileLoginListener != null){
							onMobileLoginListener.OnMobileCompleted(responseType == 0, msgCode, data);
						}
					}
				});
				
			} 
			else if (endpoint.compareTo("/User/UnBindMobile") == 0) 
			{
				IntentUtil.getOpeationResult(intent, new MCallBack() {
					@Override
					public void onCompleted(int responseType, String msgCode,HashMap<String, Object> data) {
						boolean isSuccess = false;
						// Success needs both a 0 response type and a 0 StatusCode in the reply
						// data.
						if (responseType == 0 && ((Integer)data.get("StatusCode") == 0)) {
							isSuccess = true;
							//填充到IdentityManager
							IdentityManager.getInstance().getUserIdentity().setMobilePhoneBound(false);
							IdentityManager.getInstance().getUserIdentity().setMobilePhoneSignInEnabled(false);
							ProfileManager.getInstance().getUserProfile().setMobile(phoneNumber);
							
							// 解绑成功后，当前用户的账号置空手机号
							int userId = ProfileManager.getInstance().getUserProfile().getUserId();
							UserInfo user = UserContext.getUserByUserID(userId);
							if(user != null){
								user.setPhoneNum("");
								Ct108UserUtils.setUserNameAndPassword(user);	
							}
							
							Countdown.destoryCountDown(1);
							if(dialog != null){
								dialog.cancel();
							}
							
							TcyListenerWrapper.getInstance().onCallback(29, "解绑成功", null);
						} else {
							TcyListenerWrapper.getInstance().onCallback(30, "解绑失败", null);
						}
						
						// Receives isSuccess, so a 0 response with a non-zero StatusCode is
						// reported as failure.
						if(onUnbindListener != null){
							onUnbindListener.onUnBindPhoneCompleted(isSuccess, msgCode);
						}
					}});

			}
		}
	}
	
}
