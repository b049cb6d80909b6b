/*
 * Keeps static references to the host activity, taken from MCAgent.activity at init, and to the
 * activity last resumed.
 */
package com.uc108.mobile.library.mcagent;

import android.app.Activity;
import android.os.Environment;

public class DeviceUtils {
	private static Activity sActivity = null;
	private static Activity sResumedActivity = null;

	public static void init() {
		sActivity = MCAgent.activity;
	}

	public static void onResume(Activity activity) {
		sResumedActivity = activity;
	}

	public static void onPause(Activity activity) {
		// Only the activity that was resumed clears the slot, so a late onPause from an older
		// activity leaves a newer one in place.
		if (sResumedActivity == activity) {
			sResumedActivity = null;
		}
	}

	public static void onDestroy() {
		sActivity = null;
		sResumedActivity = null;
	}

	public static boolean isSdCardSupported() {
		// Read-only mounts have their own state, so they give false here.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
