/*
 * Told whether binding a phone succeeded, along with a message.
 */
package com.ct108.sdk.identity.listener;

public interface OnBindPhoneListener {
	public void onBindPhoneCompleted(boolean succeed, String msg);
}
