/*
 * Told whether changing the user name succeeded, with a message.
 */
package com.ct108.sdk.identity.listener;

public interface OnModifyUsernameListener {
	public void onModifyUsernameCompleted(boolean succeed, String msg);
}
