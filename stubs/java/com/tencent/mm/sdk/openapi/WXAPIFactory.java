package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Stand-in for the WeChat client SDK's factory of API objects.
 */
public final class WXAPIFactory {
	private WXAPIFactory() {
	}

	/**
	 * checkSignature is ignored here, unlike the WeChat SDK, which uses it to check the WeChat
	 * client's signature.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context, appId);
	}
}
