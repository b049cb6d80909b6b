/*
 * Keeps one push backend for the whole process, picked at run time, and passes every call on to
 * it. init reads the backend class name from the plugin config through PushJsonReader, creates the
 * class by reflection, turns on its debug setting and hands it the listener. The other static
 * methods do nothing, or return null, while no backend exists, so init must run first.
 */
package com.uc108.mobile.ctpush;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.uc108.mobile.ctpush.listener.CtIOperateCallback;
import com.uc108.mobile.ctpush.listener.CtPushListener;
import com.uc108.mobile.ctpush.model.CtPushClickedResult;
import com.uc108.mobile.ctpush.tools.PushJsonReader;

public class CtPush {
	/**
	 * Stops a second backend from being built. It is set before the attempt and reset in the
	 * catch, so a failed init can be tried again.
	 */
	private static boolean isInited = false;
	private static CtPushMethod ctPushMethod;

	private CtPush() {
	}

	public static void init(Context context) {
		init(context, null);
	}

	/**
	 * 初始化推送，完成对特定厂商的解析与实例化
	 * 
	 * @param context
	 * @param ctPushListener
	 */
	public static void init(Context context, CtPushListener ctPushListener) {
		Log.d("CtPush", "start");
		if (isInited == false) {
			isInited = true;
			try {
				String classname = new PushJsonReader(context).getPushPlugin();
				Log.d("CtPush", classname);
				// The named class needs a public no-argument constructor and must extend
				// CtPushMethod. If either is missing, the exception, including a
				// ClassCastException, ends up in the catch below. An empty name, which
				// PushJsonReader returns when the asset or the key is missing, already fails in
				// Class.forName.
				ctPushMethod = (CtPushMethod) Class.forName(classname)
						.newInstance();
				ctPushMethod.enableDebug(context);
				ctPushMethod.setGlobalListener(ctPushListener);
			} catch (Exception e) {
				isInited = false;
				e.printStackTrace();
			}
		}
	}

	public static void setAccessId(Context context, long accessID) {
		if (ctPushMethod != null) {
			ctPushMethod.setAccessId(context, accessID);
		}
	}

	public static void setGlobalListener(CtPushListener listener) {
		if (ctPushMethod != null) {
			ctPushMethod.setGlobalListener(listener);
		}
	}

	public static void setAccessKey(Context context, String accessKey) {
		if (ctPushMethod != null) {
			ctPushMethod.setAccessKey(context, accessKey);
		}
	}

	public static void registerPush(Context context,
			CtIOperateCallback ctIOperateCallback) {
		if (ctPushMethod != null) {
			ctPushMethod.registerPush(context, ctIOperateCallback);
		}
	}

	public static void registerPush(Context context) {
		if (ctPushMethod != null) {
			ctPushMethod.registerPush(context);
		}
	}

	public static void registerPush(Context context, String account) {
		if (ctPushMethod != null) {
			ctPushMethod.registerPush(context, account);
		}
	}

	public static void unregisterPush(Context context) {
		if (ctPushMethod != null) {
			ctPushMethod.unregisterPush(context);
		}
	}

	public static void setTag(Context context, String tags) {
		if (ctPushMethod != null) {
			ctPushMethod.setTag(context, tags);
		}
	}

	public static void deleteTag(Context context, String tags) {
		if (ctPushMethod != null) {
			ctPushMethod.deleteTag(context, tags);
		}
	}

	public static void onActivityStoped(Activity activity) {
		if (ctPushMethod != null) {
			ctPushMethod.onActivityStoped(activity);
		}
	}

	/**
	 * Returns null when no backend exists. Otherwise it returns whatever the backend gives back.
	 */
	public static CtPushClickedResult onActivityStarted(Activity activity) {
		return ctPushMethod == null ? null : ctPushMethod
				.onActivityStarted(activity);
	}

	public static String getToken(Context context) {
		return ctPushMethod == null ? null : ctPushMethod.getToken(context);
	}
}
