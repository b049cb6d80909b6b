/*
 * Runs a third-party login and builds login plugins from the channel config. The config's
 * login-way JSON array is read into a map keyed by way ID, and a plugin is created by reflection
 * from the way's class name using a (Context) constructor. login takes one of two paths. WeChat
 * (ID 11) calls its plugin directly. Every other ID starts ThirdLoginActivity with the ID in the
 * ThirdType extra and waits for a broadcast on packageName + ".ThirdLogin". The receiver turns the
 * broadcast's result code into a call on the stored listener and then unregisters itself.
 */
package com.ct108.sdk.identity.ThirdLogin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.ct108.sdk.core.ChannelConfigHelper;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdLoginHelper {
	/**
	 * login compares thirdLoginID against this ID to pick the direct plugin path.
	 */
	private static final int LOGIN_WECHAT_ID = 11;
	private static final int LOGIN_QQ_ID = 1;
	
	public static final String THIRD_TYPE = "ThirdType";
	/**
	 * This suffix is appended to the package name to form the broadcast action; for example,
	 * "com.example.game" listens for "com.example.game.ThirdLogin".
	 */
	public static final String THIRD_LOGIN_BROADCASTRECEIVER_NAME = ".ThirdLogin";
	private Context context;
	private int thirdLoginID;
	private ThirdLoginListener thirdLoginListener;
	/**
	 * A missing "result" extra defaults to -1, which is neither 0 nor -4, so it is reported as a
	 * failure. The "hashmap" extra is optional, and null is passed on when it is absent.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			int result = intent.getIntExtra("result", -1);
			String message = intent.getStringExtra("Message");
			HashMap<String, Object> hashMap = null;
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				Serializable serializable = bundle.getSerializable("hashmap");
				if (serializable != null) {
					hashMap = (HashMap<String, Object>)serializable;
				}
			}
			onCallback(result, message, hashMap);
		}
	};
	
	public ThirdLoginHelper(Context context, int thirdLoginID) {
		this.context = context;
		this.thirdLoginID = thirdLoginID;
	}
	
	/**
	 * 初始化广播接收器以及intent-filter
	 */
	private void initBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(context.getPackageName() + THIRD_LOGIN_BROADCASTRECEIVER_NAME);
		// On API 33 and later the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
		// from other apps cannot reach it; older levels use the two-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(broadcastReceiver, intentFilter);
		}
	}
	
	public void login(ThirdLoginListener listener) {
		// The WeChat path never sets thirdLoginListener or registers the receiver, so a missing
		// plugin is reported to the listener directly.
		if (thirdLoginID == LOGIN_WECHAT_ID) {  // 微信登录直接调用登录插件，不经过广播回调
			ThirdLoginMethod method = getThirdLoginMethodInstance(context, thirdLoginID);
			if (method == null) {
				listener.onFailed("登录插件不存在");
			} else {
				method.login(listener);
			}
		} else {
			// The listener is stored before the activity starts so that onCallback can reach it
			// when the broadcast arrives.
			thirdLoginListener = listener;
			// Each call registers the receiver; only onCallback unregisters it.
			initBroadcastReceiver();
			Intent intentLogin = new Intent(context, ThirdLoginActivity.class);
			intentLogin.putExtra(THIRD_TYPE, thirdLoginID);
			context.startActivity(intentLogin);
		}
	}
	
	/**
	 * Result 0 means success, -4 means the user cancelled, and any other value is a failure
	 * carrying the broadcast's message. The receiver is unregistered after that single delivery.
	 */
	private void onCallback(int result, String message, HashMap<String, Object> hashMap) {
		if (thirdLoginListener != null) {
			if (result == 0) {
				thirdLoginListener.onSucceed(hashMap);
			} else if (result == -4) {  // -4表示用户取消登录
				thirdLoginListener.onCancel();
			} else {
				thirdLoginListener.onFailed(message);	
			}
			context.unregisterReceiver(broadcastReceiver);
		}
	}
	
	// 静态方法，根据ID获取登录方式的调用对象
	public static ThirdLoginMethod getThirdLoginMethodInstance(Context context, int id) {
		ThirdLoginMethod method = null;
		ThirdLoginWay way = getThirdLoginWayByID(id);
		if (way == null) {
			return null;
		}
		Class<?> clas;
		try {
			clas = Class.forName(way.getMethod());
			Constructor<?> cons = clas.getConstructor(Context.class);
			method = (ThirdLoginMethod)cons.newInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return method;
	}
	
	/**
	 * The map is rebuilt from the channel config on every call. With duplicate IDs, the later
	 * array entry wins; any exception while reading gives null instead of a partial map.
	 */
	public static HashMap<Integer, ThirdLoginWay> getThirdLoginWays() {
		try {
			HashMap<Integer,ThirdLoginWay> ways = new HashMap<Integer, ThirdLoginWay>();
			JSONArray jsonArr = ChannelConfigHelper.getInstance().getLoginWays();
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject obj = (JSONObject) jsonArr.get(i);
				ThirdLoginWay way = new ThirdLoginWay(obj);
				ways.put(way.getID(), way);
			}
			return ways;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns null both when the config cannot be read and when the ID is absent.
	 */
	public static ThirdLoginWay getThirdLoginWayByID(int id) {
		HashMap<Integer, ThirdLoginWay> hashMap = getThirdLoginWays();
		if (hashMap == null) {
			return null;
		} else {
			return hashMap.get(id);
		}
	}

	/**
	 * This builds a new plugin instance on each call; the result is false when no plugin can be
	 * built, otherwise the plugin's own isSupported answer.
	 */
	public static boolean isThirdLoginWaySupported(Context context, int id) {
		ThirdLoginMethod method = getThirdLoginMethodInstance(context, id);
		if (method == null) {
			return false;
		} else {
			return method.isSupported();
		}

	}
	
}
