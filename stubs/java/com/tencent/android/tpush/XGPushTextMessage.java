package com.tencent.android.tpush;

import android.os.Bundle;

/**
 * Stand-in for the XG push client's text (pass-through) message (com.tencent.android.tpush).
 */
public class XGPushTextMessage {
	final Bundle data;

	XGPushTextMessage(Bundle data) {
		this.data = data;
	}

	public String getTitle() {
		return data.getString("title");
	}

	public String getContent() {
		return data.getString("content");
	}

	public String getCustomContent() {
		return data.getString("customContent");
	}
}
