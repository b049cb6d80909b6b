package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat client SDK's request base type: a request that the app sends to the
 * WeChat client; its transaction comes back in the response.
 */
public abstract class BaseReq {
	public String transaction;
}
