/*
 * Phone sign-in completion: success flag, message and a data map.
 */
package com.ct108.sdk.identity.listener;

import java.util.HashMap;

public interface OnMobileLoginListener {
	public void OnMobileCompleted(boolean succeed, String msg, HashMap<String, Object> data);
}
