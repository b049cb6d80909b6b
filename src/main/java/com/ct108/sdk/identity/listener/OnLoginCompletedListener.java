/*
 * Sign-in completion: an integer result, a message and the result data.
 */
package com.ct108.sdk.identity.listener;

import java.util.HashMap;

public interface OnLoginCompletedListener {
	public void onLoginCompleted(int result, String msg, HashMap<String, Object> data);
}
