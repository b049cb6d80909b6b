/*
 * Told whether changing the sex succeeded, along with a message.
 */
package com.ct108.sdk.identity.listener;

public interface OnModifySexListener {
	public void onModifySexCompleted(boolean succeed, String msg);
}
