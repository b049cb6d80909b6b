/*
 * Two asynchronous hops: a receiver on the application context awaits the auth result, then a
 * CT108SDKReceiver slot awaits the token exchange. Each is in place before its request is sent,
 * and the first removes itself on its first broadcast.
 */
package com.ct108.sdk.identity.ThirdLogin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.ct108.sdk.CT108SDKReceiver;
import com.ct108.sdk.common.InterNotificationListener;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.util.IntentUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.uc108.mobile.wechat.CtWechatHelper;

import java.util.HashMap;

/**
 * The WeChat login plug-in: asks the WeChat client to authorize, receives the auth code from
 * CtWXEntryActivity's <package>.WechatEntry_Login broadcast, trades it for WeChat's token at the
 * account server and hands the OAuth fields (OpenID, AccessToken, ...) to the listener.
 */
public class WechatLoginMethod extends ThirdLoginMethod {
	/**
	 * Serves both as the UserType sent to the server and as the key for this way's channel entry.
	 */
	public static final int ID = 11;
	public static final String TRANSACTION = "third_login_wechat";
	private static final String WECHATENTRY_LOGIN = ".WechatEntry_Login";

	private IWXAPI api;

	public WechatLoginMethod(Context context) {
		super(context);
		api = WXAPIFactory.createWXAPI(context, CtWechatHelper.getWechatAppid(context), false);
	}

	@Override
	public boolean isSupported() {
		return api.isWXAppInstalled();
	}

	@Override
	public void login(final ThirdLoginListener listener) {
		final Context app = context.getApplicationContext();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@SuppressWarnings("unchecked")
			@Override
			public void onReceive(Context context, Intent intent) {
				// Removing itself first makes the receiver one-shot for this login call.
				app.unregisterReceiver(this);
				int result = intent.getIntExtra("result", -1);
				if (result == 0) {
					// Result 0 carries the auth code under Code in the hashmap extra.
					HashMap<String, Object> hashMap = (HashMap<String, Object>) intent.getSerializableExtra("hashmap");
					requestAccessToken((String) hashMap.get("Code"), listener);
				} else if (result == -4) {
					listener.onCancel();
				} else {
					listener.onFailed(intent.getStringExtra("Message"));
				}
			}
		};
		IntentFilter filter = new IntentFilter(app.getPackageName() + WECHATENTRY_LOGIN);
		// API 33 added receiver export flags; RECEIVER_NOT_EXPORTED keeps other apps' broadcasts
		// out, and older versions take none.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			app.registerReceiver(receiver, filter);
		}
		SendAuth.Req req = new SendAuth.Req();
		req.transaction = TRANSACTION;
		// On a false return no broadcast is expected, so the receiver is removed here before
		// reporting failure.
		if (!api.sendReq(req)) {
			app.unregisterReceiver(receiver);
			listener.onFailed("微信授权请求失败");
		}
	}

	/** Trades the auth code for WeChat's token; the answer's Data holds the OAuth fields. */
	private void requestAccessToken(String code, final ThirdLoginListener listener) {
		// Reads the AppID of the channel entry whose ID is 11.
		final String appId = ThirdLoginHelper.getThirdLoginWayByID(ID).getAppID();
		// Setting the slot before sending gives the answer's notification a handler when it lands.
		CT108SDKReceiver.getInstance().setGetSignInAccessTokenNotificationListener(new InterNotificationListener() {
			@Override
			public void onReceiveNotification(Intent intent) {
				IntentUtil.getOpeationResult(intent, new MCallBack() {
					@Override
					public void onCompleted(int resultCode, String resultMsg, HashMap<String, Object> hashMap) {
						// Result 0 with no map still counts as failure, passing the message on.
						if (resultCode == 0 && hashMap != null) {
							hashMap.put("PartnerAppID", appId);
							hashMap.put("UserType", ID);
							listener.onSucceed(hashMap);
						} else {
							listener.onFailed(resultMsg);
						}
					}
				});
			}
		});
		IdentityManager.getInstance().getThirdAccessToken(code, appId, ID);
	}
}
