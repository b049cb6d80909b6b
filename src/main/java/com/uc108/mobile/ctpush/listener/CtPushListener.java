/*
 * Receives push events from a backend once they have been turned into the backend-neutral model
 * types. CtXGPush stores the listener in a static field, and CtXGPushReceiver calls the matching
 * method only when that field is non-null.
 */
package com.uc108.mobile.ctpush.listener;

import android.content.Context;

import com.uc108.mobile.ctpush.model.CtPushClickedResult;
import com.uc108.mobile.ctpush.model.CtPushRegisterResult;
import com.uc108.mobile.ctpush.model.CtPushShowedResult;
import com.uc108.mobile.ctpush.model.CtPushTextMessage;

public interface CtPushListener {
	/**
	 * 注册结果回调
	 */
	public void onRegisterResult(Context context, int errorCode,
			CtPushRegisterResult message);

	/**
	 * errorCode is passed on unchanged from the backend's receiver.
	 */
	public void onUnregisterResult(Context context, int errorCode);

	/**
	 * tagName is the tag string the backend reported for this result.
	 */
	public void onSetTagResult(Context context, int errorCode, String tagName);

	public void onDeleteTagResult(Context context, int errorCode,
			String tagName);

	/**
	 * 通知被打开触发的结果
	 * 
	 * @param context
	 * @param message
	 */
	public void onNotifactionClickedResult(Context context,
			CtPushClickedResult message);

	/**
	 * 通知展示触发结果
	 * 
	 * @param context
	 * @param message
	 */
	public void onNotifactionShowedResult(Context context,
			CtPushShowedResult message);

	/**
	 * 收到文本消息的回调
	 * 
	 * @param context
	 * @param message
	 */
	public void onTextMessage(Context context, CtPushTextMessage message);
}
