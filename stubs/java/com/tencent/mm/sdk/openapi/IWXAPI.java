package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat client SDK's API object, made by WXAPIFactory.
 */
public interface IWXAPI {
	/** Reads the response the WeChat client put into the intent and hands it to onResp; false when there is none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	/** Whether the WeChat client is on this device. */
	boolean isWXAppInstalled();

	/** Hands a request to the WeChat client; false when it could not be sent. */
	boolean sendReq(BaseReq req);
}
