/*
 * A single shared instance fetches third-party user info for a login type. It stores one callback
 * per login type in a static map, registers a notification listener and sends the request with the
 * configured AppID. The reply's UserType field selects which stored callback receives it.
 */
package com.ct108.sdk.identity.ThirdLogin;

import android.content.Intent;

import com.ct108.sdk.CT108SDKReceiver;
import com.ct108.sdk.common.InterNotificationListener;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.util.IntentUtil;

import java.util.HashMap;

public class ThirdUserInfoHelper {
	private static ThirdUserInfoHelper only = new ThirdUserInfoHelper();
	public static ThirdUserInfoHelper getInstance() {
		return only;
	}
	
	private ThirdUserInfoHelper() {}
	
	/**
	 * Keyed by login type, so a second request for the same type replaces the first callback, and
	 * only the latest caller is answered.
	 */
	private static HashMap<Integer,MCallBack> listeners = new HashMap<Integer, MCallBack>();
	
	
	public void getThirdUserInfo(int thirdLoginID, MCallBack callBack) {
		// The callback is stored before the config check, so an unconfigured type still leaves its
		// callback in the map.
		listeners.put(thirdLoginID, callBack);
		CT108SDKReceiver.getInstance().setGetThirdUserInfoNotificationListener(new OnGetThirdUserInfoCallback());
		ThirdLoginWay way = ThirdLoginHelper.getThirdLoginWayByID(thirdLoginID);
		// An unconfigured login type leaves way null, and the request is not sent.
		if (way == null) {
			callBack.onCompleted(-1, "登录方式未配置", null);
			return;
		}
		IdentityManager.getInstance().getThirdUserInfo(way.getAppID(), thirdLoginID);
	}
	
	
	
	private final class OnGetThirdUserInfoCallback implements InterNotificationListener {

		@Override
		public void onReceiveNotification(Intent intent) {
			IntentUtil.getThirdUserInfo(intent, new MCallBack() {
				
				@Override
				public void onCompleted(int resultCode, String resultMsg, HashMap<String, Object> hashMap) {
					// A reply without UserType is dropped; otherwise its type picks the stored
					// callback.
					if (hashMap.containsKey("UserType")) {
						int type = (Integer) hashMap.get("UserType");
						MCallBack callBack = listeners.get(type);
						callBack.onCompleted(resultCode, resultMsg, hashMap);
					}
				}
			});
		}
		
	}

}
