/*
 * Holds the current activity and the engine callback as static state shared by the agent classes.
 * init must run first: it stores the activity, loads the native libraries and initializes
 * DeviceUtils and BusinessUtils. readyCocos supplies the callback that runOnGLThread needs.
 * onDestroy tears everything down, but only for the activity that was stored.
 */
package com.uc108.mobile.library.mcagent;

import android.app.Activity;
import android.util.Log;

import com.uc108.mobile.libmc.CommSo;

import org.cocos2dx.plugin.PluginWrapper;

public class MCAgent {
	private static final String TAG = "MCAgent";

	public static Activity activity = null;
	public static IPluginCallback appProtocol = null;
	
	public static void init(Activity activity_) {
		// Stored before the other init calls, because BusinessUtils.init reads this field.
		activity = activity_;

		CommSo.init();
		DeviceUtils.init();
		BusinessUtils.init();
	}

	public static void onResume(Activity activity) {
		DeviceUtils.onResume(activity);
	}

	public static void onPause(Activity activity) {
		DeviceUtils.onPause(activity);
	}

	public static void onDestroy(Activity activity_) {
		if( activity == activity_ ) {
			DeviceUtils.onDestroy();
			BusinessUtils.onDestroy();
			
			appProtocol = null;
			activity = null;
		}
	}

	/**
	 * Without a callback the runnable is dropped after a log line.
	 */
	public static void runOnGLThread(final Runnable r) {
		if( MCAgent.appProtocol != null ) {
			MCAgent.appProtocol.runOnGLThread(r);
		} else {
			Log.d(TAG, "runOnGLThread()#appProtocol is null");
		}
	}

	public static void readyCocos(IPluginCallback ipc) {
		MCAgent.appProtocol = ipc;
		Log.d(TAG, "readyCocos()#appProtocol set.");
	}

	public static void endCocos() {
		PluginWrapper.end();
	}
}
