package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the XG push client's settings (com.tencent.android.tpush): the access id and key the
 * app hands in and the token the client got at registration, kept in the app's preferences.
 */
public class XGPushConfig {
	static boolean debug;

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("tpush", Context.MODE_PRIVATE);
	}

	public static void enableDebug(Context context, boolean debug) {
		XGPushConfig.debug = debug;
	}

	public static void setAccessId(Context context, long accessId) {
		prefs(context).edit().putLong("accessId", accessId).commit();
	}

	public static void setAccessKey(Context context, String accessKey) {
		prefs(context).edit().putString("accessKey", accessKey).commit();
	}

	/** Null until the first successful registration, and again after unregisterPush. */
	public static String getToken(Context context) {
		return prefs(context).getString("token", null);
	}
}
