package com.ct108.sdk.common;

import android.content.Intent;

/**
 * One slot of CT108SDKReceiver: gets the broadcast that carries a server answer.
 */
public interface InterNotificationListener {
	/**
	 * The intent carries the route as ENDPOINT, plus RESPONSE when an answer was read.
	 */
	public void onReceiveNotification(Intent intent);
}
