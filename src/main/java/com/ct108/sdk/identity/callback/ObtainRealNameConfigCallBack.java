/*
 * Receives one scene's real-name settings, or an error code and message.
 */
package com.ct108.sdk.identity.callback;

import com.ct108.bean.RealNameConfigInfo;

public interface ObtainRealNameConfigCallBack {
	public void onSuccess(RealNameConfigInfo realNameConfigInfo);

	public void onFailed(int code, String msg);
}
