/*
 * Real-name completion: an integer result, a message and a data map.
 */
package com.ct108.sdk.identity.listener;

import java.util.HashMap;

public interface OnRealNameListener {
	public void onRealNameCompleted(int result, String msg, HashMap<String, Object> data);
}
