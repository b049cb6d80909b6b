package com.tencent.android.tpush;

import android.os.Bundle;

/**
 * Stand-in for the XG push client's notification-click result (com.tencent.android.tpush).
 */
public class XGPushClickedResult extends XGPushShowedResult {
	XGPushClickedResult(Bundle data) {
		super(data);
	}

	public long getActionType() {
		return data.getLong("actionType");
	}

	public String getActivityName() {
		return getActivity();
	}
}
