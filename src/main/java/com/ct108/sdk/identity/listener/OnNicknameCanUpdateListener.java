/*
 * Answer to whether the nickname may change: result, message, data.
 */
package com.ct108.sdk.identity.listener;

import java.util.HashMap;

public interface OnNicknameCanUpdateListener {
	public void onModifyNickinameCompleted(int result, String msg, HashMap<String, Object> data);
}
