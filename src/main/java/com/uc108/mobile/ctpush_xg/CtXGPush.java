/*
 * Plugs the tpush library into the CtPushMethod contract. CtPush loads this class by name from the
 * plugin config. Each instance method passes the call to XGPushManager or XGPushConfig. The
 * listener handed to setGlobalListener goes into a static field that CtXGPushReceiver reads when
 * the library reports register, tag, notification or message events. The static converters copy
 * the library's result objects into the backend-neutral model classes, for both that receiver and
 * onActivityStarted.
 */
package com.uc108.mobile.ctpush_xg;

import android.app.Activity;
import android.content.Context;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.uc108.mobile.ctdatacenter.data.AppDataCenter;
import com.uc108.mobile.ctpush.CtPushMethod;
import com.uc108.mobile.ctpush.listener.CtIOperateCallback;
import com.uc108.mobile.ctpush.listener.CtPushListener;
import com.uc108.mobile.ctpush.model.CtPushClickedResult;
import com.uc108.mobile.ctpush.model.CtPushRegisterResult;
import com.uc108.mobile.ctpush.model.CtPushShowedResult;
import com.uc108.mobile.ctpush.model.CtPushTextMessage;

public class CtXGPush extends CtPushMethod {

	/**
	 * Static so that CtXGPushReceiver, which has no reference to this instance, can reach it. It
	 * stays null until setGlobalListener runs, and while it is null the receiver drops events.
	 */
	public static CtPushListener ctPushListener;

	/*
	 * 设置是否开启debug模式
	 * @see com.uc108.mobile.ctpush.CtPushMethod#enableDebug(android.content.Context)
	 */
	@Override
	public void enableDebug(Context context) {
		// The debug flag comes from AppDataCenter and not from the caller.
		XGPushConfig.enableDebug(context, AppDataCenter.getInstance().isDebug());
	}

	/*
	 * 申请的accessId值
	 * @see com.uc108.mobile.ctpush.CtPushMethod#setAccessId(android.content.Context, long)
	 */
	@Override
	public void setAccessId(Context context, long accessID) {
		XGPushConfig.setAccessId(context, accessID);
	}

	/*
	 * 设置accessKey
	 * @see com.uc108.mobile.ctpush.CtPushMethod#setAccessKey(android.content.Context, java.lang.String)
	 */
	@Override
	public void setAccessKey(Context context, String accessKey) {
		XGPushConfig.setAccessKey(context, accessKey);
	}

	/**
	 * 注册函数，通过回调返回注册结果
	 */
	@Override
	public void registerPush(Context context,
			final CtIOperateCallback callback) {
		// The callback is used without a null check, so callers must pass one that is not null.
		// The anonymous adapter only forwards data, flag, errCode and msg unchanged.
		XGPushManager.registerPush(context, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				callback.onSuccess(data, flag);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				callback.onFail(data, errCode, msg);
			}

		});
	}

	/*
	 * 注册函数
	 * @see com.uc108.mobile.ctpush.CtPushMethod#registerPush(android.content.Context)
	 */
	@Override
	public void registerPush(Context context) {
		XGPushManager.registerPush(context);
	}

	
	/*
	 * 注册函数，绑定账号，并通过回调返回注册结果
	 * 
	 * @see com.uc108.mobile.ctpush.CtPushMethod#registerPush(android.content.Context, java.lang.String)
	 */
	@Override
	public void registerPush(Context context,final String account,
			final CtIOperateCallback callback) {
		// The same forwarding adapter as above, this time with the account bound during
		// registration. The callback must not be null here either.
		XGPushManager
				.registerPush(context, account, new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						callback.onSuccess(data, flag);
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
						callback.onFail(data, errCode, msg);
					}
				});
	}

	@Override
	public void registerPush(Context context, String account) {
		XGPushManager.registerPush(context, account);
	}

	/**
	 * 获取打开该Activity的通知点击结果，没有时返回null
	 */
	@Override
	public CtPushClickedResult onActivityStarted(Activity activity) {
		// The library result is converted only when it exists. A null result is passed through as
		// null, which means no notification click opened this activity.
		XGPushClickedResult xgPushClickedResult = XGPushManager
				.onActivityStarted(activity);
		return xgPushClickedResult == null ? null : getCtPushResult(xgPushClickedResult);
	}

	/**
	 * 与onActivityStarted(Activity)配合使用
	 */
	@Override
	public void onActivityStoped(Activity activity) {
		XGPushManager.onActivityStoped(activity);
	}

	/**
	 * 设置回调函数
	 */
	@Override
	public void setGlobalListener(CtPushListener ctPushListener) {
		// Writes the static field, so the most recent call replaces the listener for every
		// instance.
		CtXGPush.ctPushListener = ctPushListener;
	}

	/**
	 * 获取token
	 */
	@Override
	public String getToken(Context context) {
		return XGPushConfig.getToken(context);
	}

	/**
	 * 注销push
	 */

	@Override
	public void unregisterPush(Context context) {
		XGPushManager.unregisterPush(context);
	}

	// ==============================tag相关
	@Override
	public void setTag(Context context, String tags) {
		XGPushManager.setTag(context, tags);
	}

	@Override
	public void deleteTag(Context context, String tags) {
		XGPushManager.deleteTag(context, tags);
	}

	
	/**
	 * Copies the library click result field by field into a new CtPushClickedResult. The argument
	 * must not be null. onActivityStarted checks for null before calling this.
	 */
	public static CtPushClickedResult getCtPushResult(XGPushClickedResult xgPushClickedResult) {
		CtPushClickedResult ctPushResult = new CtPushClickedResult();
		ctPushResult.setMsgId(xgPushClickedResult.getMsgId());
		ctPushResult.setActionType(xgPushClickedResult.getActionType());
		ctPushResult.setActivityName(xgPushClickedResult.getActivityName());
		ctPushResult.setContent(xgPushClickedResult.getContent());
		ctPushResult.setCustomContent(xgPushClickedResult.getCustomContent());
		ctPushResult.setNotificationActionType(xgPushClickedResult.getNotificationActionType());
		ctPushResult.setTitle(xgPushClickedResult.getTitle());
		return ctPushResult;
	}

	/**
	 * Copies every field of the shown result, including notifactionId, into a new
	 * CtPushShowedResult. The argument must not be null.
	 */
	public static CtPushShowedResult getCtPushShowedResult(XGPushShowedResult xgPushShowedResult) {
		CtPushShowedResult ctPushShowedResult = new CtPushShowedResult();
		ctPushShowedResult.setTitle(xgPushShowedResult.getTitle());
		ctPushShowedResult.setNotificationActionType(xgPushShowedResult.getNotificationActionType());
		ctPushShowedResult.setCustomContent(xgPushShowedResult.getCustomContent());
		ctPushShowedResult.setContent(xgPushShowedResult.getContent());
		ctPushShowedResult.setActivity(xgPushShowedResult.getActivity());
		ctPushShowedResult.setMsgId(xgPushShowedResult.getMsgId());
		ctPushShowedResult.setNotifactionId(xgPushShowedResult.getNotifactionId());
		return ctPushShowedResult;
	}

	/**
	 * Copies the access id, account, ticket, ticket type and token from the library's register
	 * result.
	 */
	public static CtPushRegisterResult getCtPushRegisterResult(XGPushRegisterResult xgPushRegisterResult) {
		CtPushRegisterResult ctPushRegisterResult = new CtPushRegisterResult();
		ctPushRegisterResult.setAccessId(xgPushRegisterResult.getAccessId());
		ctPushRegisterResult.setAccount(xgPushRegisterResult.getAccount());
		ctPushRegisterResult.setTicket(xgPushRegisterResult.getTicket());
		ctPushRegisterResult.setTicketType(xgPushRegisterResult.getTicketType());
		ctPushRegisterResult.setToken(xgPushRegisterResult.getToken());
		return ctPushRegisterResult;
	}
	
	/**
	 * Copies only the title, content and custom content from a text message.
	 */
	public static CtPushTextMessage getCtPushTextMessage(XGPushTextMessage xgPushTextMessage) {
		CtPushTextMessage ctPushTextMessage = new CtPushTextMessage();
		ctPushTextMessage.setTitle(xgPushTextMessage.getTitle());
		ctPushTextMessage.setContent(xgPushTextMessage.getContent());
		ctPushTextMessage.setCustomContent(xgPushTextMessage.getCustomContent());
		return ctPushTextMessage;
	}
}
