package com.uc108.mobile.ctpush_xg;

import android.content.Context;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * Receives XG push events and forwards them, converted to ctpush models, to
 * CtXGPush.ctPushListener.
 */
public class CtXGPushReceiver extends XGPushBaseReceiver {

	/**
	 * 删除tag结果的回调函数
	 *
	 * @param context - 函数运行的环境上下文数据
	 * @param errorCode - 错误码
	 * @param tagName - 标签的字符串
	 */
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {

		// The static listener is read when each event arrives, so a new setGlobalListener value
		// applies from the next event on.
		if (CtXGPush.ctPushListener != null) {
			CtXGPush.ctPushListener.onDeleteTagResult(context, errorCode, tagName);
		}
	}

	/**
	 * 通知被点击后被调用，转换为CtPushClickedResult后交给回调
	 *
	 * @param context - 函数运行的环境上下文数据
	 * @param message - 被打开的信鸽推送通知，包含相关参数
	 */
	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
		if (CtXGPush.ctPushListener != null) {
			// The conversion runs only when a listener is set; without one, the event is dropped
			// unconverted.
			CtXGPush.ctPushListener.onNotifactionClickedResult(context, CtXGPush.getCtPushResult(message));
		}
	}

	/**
	 * 通知显示时被调用，转换为CtPushShowedResult后交给回调
	 *
	 * @param context - 函数运行的环境上下文数据
	 * @param message - 要显示的信鸽推送通知，包含相关数据
	 */
	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {
		if (CtXGPush.ctPushListener != null) {
			CtXGPush.ctPushListener.onNotifactionShowedResult(context, CtXGPush.getCtPushShowedResult(message));
		}
	}

	/**
	 * 注册结果的回调函数
	 *
	 * @param context - 函数运行的环境上下文数据
	 * @param errorCode - 错误码
	 * @param message - 注册结果，包含有关在信鸽注册的设备相关数据
	 */
	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		if (CtXGPush.ctPushListener != null) {
			// Conversion happens before the listener can inspect errorCode, so it also runs for
			// failed registrations.
			CtXGPush.ctPushListener.onRegisterResult(context, errorCode, CtXGPush.getCtPushRegisterResult(message));
		}
	}

	/**
	 * 设置tag结果的回调函数
	 *
	 * @param context - 函数运行的环境上下文数据
	 * @param errorCode - 错误码
	 * @param tagName - 标签的字符串
	 */
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (CtXGPush.ctPushListener != null) {
			CtXGPush.ctPushListener.onSetTagResult(context, errorCode, tagName);
		}
	}

	/**
	 * 收到透传消息以后的回调
	 *
	 * @param context - 函数运行的环境上下文数据
	 * @param message - 收到的文本消息，包含相关数据
	 */
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {

		if (CtXGPush.ctPushListener != null) {
			// Text messages arrive here rather than as notifications; only title, content and
			// custom content reach the listener.
			CtXGPush.ctPushListener.onTextMessage(context, CtXGPush.getCtPushTextMessage(message));
		}
	}

	/**
	 * 注销结果的回调函数
	 *
	 * @param context - 函数运行的环境上下文数据
	 * @param errorCode - 错误码
	 */
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (CtXGPush.ctPushListener != null) {
			CtXGPush.ctPushListener.onUnregisterResult(context, errorCode);
		}

	}
}
