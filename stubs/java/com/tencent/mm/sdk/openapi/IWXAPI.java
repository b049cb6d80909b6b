package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Stand-in for the WeChat client SDK's API object, made by WXAPIFactory.
 */
public interface IWXAPI {
	/** Reads the response the WeChat client put into the intent and hands it to onResp; false when there is none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
