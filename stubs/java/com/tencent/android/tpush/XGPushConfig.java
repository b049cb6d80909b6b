package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for the XG push client's settings (com.tencent.android.tpush): the access id and key the
 * app hands in (else its meta-data XG_V2_ACCESS_ID and XG_V2_ACCESS_KEY) and the token the client
 * got at registration, kept in the app's preferences.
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

	/** The access id that was set, else the one in the app's meta-data; 0 when there is neither. */
	static long getAccessId(Context context) {
		Object meta = metaData(context, "XG_V2_ACCESS_ID");
		return prefs(context).getLong("accessId", meta == null ? 0 : Long.parseLong(meta.toString()));
	}

	/** The access key that was set, else the one in the app's meta-data; null when there is neither. */
	static String getAccessKey(Context context) {
		Object meta = metaData(context, "XG_V2_ACCESS_KEY");
		return prefs(context).getString("accessKey", meta == null ? null : meta.toString());
	}

	private static Object metaData(Context context, String name) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			return metaData == null ? null : metaData.get(name);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** Null until the first successful registration, and again after unregisterPush. */
	public static String getToken(Context context) {
		return prefs(context).getString("token", null);
	}
}
