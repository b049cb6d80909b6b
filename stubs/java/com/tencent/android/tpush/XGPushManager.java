package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the XG push client's API (com.tencent.android.tpush). It keeps the token, the bound
 * account and the tags in the app's preferences; every result reaches the app's receiver as a
 * broadcast through XGPushService, as the real client's service sends it.
 */
public class XGPushManager {
	/** Error code of a registration made before the access id and key were set. */
	static final int NO_ACCESS = 10001;

	public static void registerPush(Context context) {
		registerPush(context, null, null);
	}

	public static void registerPush(Context context, XGIOperateCallback callback) {
		registerPush(context, null, callback);
	}

	public static void registerPush(Context context, String account) {
		registerPush(context, account, null);
	}

	/** Binds the device to the account; "*" unbinds it and null leaves the binding as it is. */
	public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
		SharedPreferences prefs = XGPushConfig.prefs(context);
		final Bundle data = new Bundle();
		long accessId = XGPushConfig.getAccessId(context);
		data.putLong("accessId", accessId);
		final int errorCode = accessId <= 0 || XGPushConfig.getAccessKey(context) == null
				? NO_ACCESS : 0;
		if (errorCode == 0) {
			SharedPreferences.Editor editor = prefs.edit();
			if (XGPushConfig.getToken(context) == null) {
				editor.putString("token", UUID.randomUUID().toString().replace("-", ""));
			}
			if ("*".equals(account)) {
				editor.remove("account");
			} else if (account != null) {
				editor.putString("account", account);
			}
			editor.commit();
			data.putString("token", XGPushConfig.getToken(context));
			data.putString("account", prefs.getString("account", null));
			data.putString("ticket", prefs.getString("account", null));
			data.putInt("ticketType", prefs.contains("account") ? 1 : 0);
		}
		XGPushService.send(context, XGPushService.ACTION_FEEDBACK, XGPushService.REGISTER, errorCode, data);
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (errorCode == 0) {
						callback.onSuccess(data.getString("token"), 0);
					} else {
						callback.onFail(null, errorCode, "access id or access key not set");
					}
				}
			});
		}
	}

	/** Drops the token, the account and the tags: no message reaches the app until it registers again. */
	public static void unregisterPush(Context context) {
		XGPushConfig.prefs(context).edit().remove("token").remove("account").remove("tags").commit();
		XGPushService.send(context, XGPushService.ACTION_FEEDBACK, XGPushService.UNREGISTER, 0, new Bundle());
	}

	public static void setTag(Context context, String tagName) {
		changeTag(context, tagName, true);
	}

	public static void deleteTag(Context context, String tagName) {
		changeTag(context, tagName, false);
	}

	private static void changeTag(Context context, String tagName, boolean add) {
		SharedPreferences prefs = XGPushConfig.prefs(context);
		Set<String> tags = new HashSet<String>(prefs.getStringSet("tags", new HashSet<String>()));
		if (add) {
			tags.add(tagName);
		} else {
			tags.remove(tagName);
		}
		prefs.edit().putStringSet("tags", tags).commit();
		Bundle data = new Bundle();
		data.putString("tagName", tagName);
		XGPushService.send(context, XGPushService.ACTION_FEEDBACK,
				add ? XGPushService.SET_TAG : XGPushService.DELETE_TAG, 0, data);
	}

	/** The click result when a notification of this client opened the activity, else null. */
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		Intent intent = activity.getIntent();
		Bundle clicked = intent == null ? null : intent.getBundleExtra(XGPushService.CLICKED_EXTRA);
		if (clicked == null) {
			return null;
		}
		XGPushService.send(activity, XGPushService.ACTION_FEEDBACK, XGPushService.CLICKED, 0, clicked);
		return new XGPushClickedResult(clicked);
	}

	/** Forgets the click that opened the activity, so that the next start does not report it again. */
	public static void onActivityStoped(Activity activity) {
		if (activity.getIntent() != null) {
			activity.getIntent().removeExtra(XGPushService.CLICKED_EXTRA);
		}
	}
}
