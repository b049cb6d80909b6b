package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the XG push client's background service, which holds the link to the push server: it
 * sends the client's results and the server's messages to the app's receiver as broadcasts (read by
 * XGPushBaseReceiver) and shows notifications. onTextMessage and onNotification are where a message
 * from the server comes in.
 */
public final class XGPushService {
	static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
	static final String ACTION_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	static final String TYPE = "type";
	static final String ERROR_CODE = "errorCode";
	static final String DATA = "data";
	static final String CLICKED_EXTRA = "com.tencent.android.tpush.clicked";
	static final int REGISTER = 1, UNREGISTER = 2, SET_TAG = 3, DELETE_TAG = 4, SHOWED = 5, CLICKED = 6, TEXT = 7;

	private XGPushService() {
	}

	static void send(Context context, String action, int type, int errorCode, Bundle data) {
		if (XGPushConfig.debug) {
			Log.d("XGPush", action + " type=" + type + " errorCode=" + errorCode + " " + data);
		}
		Intent intent = new Intent(action).setPackage(context.getPackageName());
		intent.putExtra(TYPE, type).putExtra(ERROR_CODE, errorCode).putExtra(DATA, data);
		context.sendBroadcast(intent);
	}

	private static Bundle message(String title, String content, String customContent) {
		Bundle data = new Bundle();
		data.putString("title", title);
		data.putString("content", content);
		data.putString("customContent", customContent);
		return data;
	}

	/** A text message from the server; dropped (false) while the app is not registered. */
	public static boolean onTextMessage(Context context, String title, String content, String customContent) {
		if (XGPushConfig.getToken(context) == null) {
			return false;
		}
		send(context, ACTION_MESSAGE, TEXT, 0, message(title, content, customContent));
		return true;
	}

	/**
	 * A notification from the server: posts it and reports it shown. Tapping it opens the app's
	 * launch activity with the click result in its intent (read by XGPushManager.onActivityStarted).
	 */
	public static boolean onNotification(Context context, long msgId, String title, String content,
			String customContent) {
		if (XGPushConfig.getToken(context) == null) {
			return false;
		}
		Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (open == null) {
			open = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
		}
		Bundle data = message(title, content, customContent);
		data.putLong("msgId", msgId);
		data.putInt("notifactionId", (int) msgId);
		data.putInt("notificationActionType", 1); // 1: the notification opens an activity
		data.putString("activity", open.getComponent() == null ? "" : open.getComponent().getClassName());
		Bundle clicked = new Bundle(data);
		clicked.putLong("actionType", 0); // 0: clicked, as against cleared
		open.putExtra(CLICKED_EXTRA, clicked);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel("xg", "Push", NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId("xg");
		}
		builder.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(title).setContentText(content)
				.setAutoCancel(true).setContentIntent(PendingIntent.getActivity(context, (int) msgId, open,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		manager.notify((int) msgId, builder.build());
		send(context, ACTION_MESSAGE, SHOWED, 0, data);
		return true;
	}
}
