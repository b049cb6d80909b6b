/*
 * Told whether unbinding the phone succeeded, along with a message.
 */
package com.ct108.sdk.identity.listener;

public interface OnUnBindPhoneListener {
	public void onUnBindPhoneCompleted(boolean succeed, String msg);
}
