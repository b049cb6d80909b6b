package com.ct108.sdk.identity.listener;

import java.util.HashMap;

/**
 * Birthday update completion: success flag, message and a data map.
 */
public interface OnUpdateBirthdayListener {
	public void onUpdateBirthdayCompleted(boolean succeed, String msg, HashMap<String, Object> data);
}
