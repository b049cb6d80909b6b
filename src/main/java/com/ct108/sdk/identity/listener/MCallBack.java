/*
 * Completion callback taking a result code, message and data map together.
 */
package com.ct108.sdk.identity.listener;

import java.util.HashMap;

public interface MCallBack {
	public void onCompleted(int responseType, String msgCode, HashMap<String, Object> data);
}
