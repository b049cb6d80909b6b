package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * Stand-in for the WeChat client SDK's API object for one app id: it reads the responses that the
 * WeChat client puts into the intents it starts the app's entry activity with (BaseResp.toBundle).
 * An auth request is answered, as the client does once its user has chosen, by starting the app's
 * entry activity with the response; a test makes that choice through the two fields below.
 */
public class WXApi implements IWXAPI {
	/** The app's activity that the WeChat client answers requests to. */
	public static final String ENTRY_ACTIVITY = "com.uc108.mobile.wechat.CtWXEntryActivity";
	/** Whether the WeChat client is on the device. */
	public static boolean installed = true;
	/** The auth code the user's consent gives; null: the user cancels the next auth request. */
	public static String authCode;

	private final Context context;
	private final String appId;

	WXApi(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		Bundle extras = intent == null ? null : intent.getExtras();
		if (extras == null || extras.getInt(BaseResp.EXTRA_TYPE) != SendAuth.TYPE) {
			return false;
		}
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.fromBundle(extras);
		handler.onResp(resp);
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		return installed;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		// Only auth requests get through here, unlike the WeChat SDK, which passes any request
		// type to the client.
		if (!installed || !(req instanceof SendAuth.Req)) {
			return false;
		}
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.transaction = req.transaction;
		if (authCode == null) {
			resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		} else {
			resp.errCode = BaseResp.ErrCode.ERR_OK;
			resp.code = authCode;
		}
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), ENTRY_ACTIVITY);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(resp.toBundle());
		context.startActivity(intent);
		return true;
	}
}
