package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the XG push client's receiver base (com.tencent.android.tpush): turns the broadcasts
 * of XGPushService into the seven callbacks that the app's receiver overrides.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		Bundle data = intent.getBundleExtra(XGPushService.DATA);
		int errorCode = intent.getIntExtra(XGPushService.ERROR_CODE, 0);
		switch (intent.getIntExtra(XGPushService.TYPE, 0)) {
		case XGPushService.REGISTER:
			onRegisterResult(context, errorCode, new XGPushRegisterResult(data));
			break;
		case XGPushService.UNREGISTER:
			onUnregisterResult(context, errorCode);
			break;
		case XGPushService.SET_TAG:
			onSetTagResult(context, errorCode, data.getString("tagName"));
			break;
		case XGPushService.DELETE_TAG:
			onDeleteTagResult(context, errorCode, data.getString("tagName"));
			break;
		case XGPushService.SHOWED:
			onNotifactionShowedResult(context, new XGPushShowedResult(data));
			break;
		case XGPushService.CLICKED:
			onNotifactionClickedResult(context, new XGPushClickedResult(data));
			break;
		case XGPushService.TEXT:
			onTextMessage(context, new XGPushTextMessage(data));
			break;
		default:
			break;
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);
}
