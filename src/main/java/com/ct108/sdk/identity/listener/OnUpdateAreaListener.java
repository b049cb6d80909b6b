package com.ct108.sdk.identity.listener;

import java.util.HashMap;

/**
 * Area update completion: success flag, message and a data map.
 */
public interface OnUpdateAreaListener {
	public void onUpdateAreaCompleted(boolean succeed, String msg, HashMap<String, Object> data);
}
