/*
 * Nickname change completion: integer result, message and a data map.
 */
package com.ct108.sdk.identity.listener;

import java.util.HashMap;

public interface OnModifyNicknameListener {
	public void onModifyNicknameCompleted(int result, String msg, HashMap<String, Object> data);
}
