package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * Stand-in for the WeChat client SDK's API object for one app id: it reads the responses that the
 * WeChat client puts into the intents it starts the app's entry activity with (BaseResp.toBundle).
 */
class WXApi implements IWXAPI {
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
}
