package com.tencent.android.tpush;

import android.os.Bundle;

/**
 * Stand-in for the XG push client's shown-notification result (com.tencent.android.tpush).
 */
public class XGPushShowedResult extends XGPushTextMessage {
	XGPushShowedResult(Bundle data) {
		super(data);
	}

	public long getMsgId() {
		return data.getLong("msgId");
	}

	public int getNotifactionId() {
		return data.getInt("notifactionId");
	}

	public int getNotificationActionType() {
		return data.getInt("notificationActionType");
	}

	public String getActivity() {
		return data.getString("activity");
	}
}
