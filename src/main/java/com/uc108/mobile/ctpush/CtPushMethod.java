/*
 * Defines the contract a push backend must meet to be loaded by CtPush. CtPush creates the backend
 * by reflection through a public no-argument constructor, then calls enableDebug and
 * setGlobalListener once. After that, it reaches the methods below through its static forwarders.
 * Results of asynchronous operations come back either through the CtIOperateCallback passed to a
 * call or through the global CtPushListener.
 */
package com.uc108.mobile.ctpush;

import android.app.Activity;
import android.content.Context;

import com.uc108.mobile.ctpush.listener.CtIOperateCallback;
import com.uc108.mobile.ctpush.listener.CtPushListener;
import com.uc108.mobile.ctpush.model.CtPushClickedResult;

/**
 * 推送厂商实现的接口
 * 
 */
public abstract class CtPushMethod {

	/**
	 * 设置是否开启debug模式
	 * 
	 * @param context
	 */
	public abstract void enableDebug(Context context);

	/**
	 * 设置申请的accessId值
	 * 
	 * @param context
	 * @param accessID
	 */
	public abstract void setAccessId(Context context, long accessID);

	
	/**
	 * 设置回调函数
	 * 
	 * @param ctPushListener
	 */
	public abstract void setGlobalListener(CtPushListener ctPushListener);
	
	public abstract void setAccessKey(Context context, String accessKey);

	public abstract void registerPush(Context context,CtIOperateCallback ctIOperateCallback);

	public abstract void registerPush(Context context);

	public abstract void registerPush(Context context, String account,CtIOperateCallback ctIOperateCallback);

	public abstract void registerPush(Context context, String account);
	
	/**
	 * Meant to be paired with onActivityStarted for the same activity.
	 */
	public abstract void onActivityStoped(Activity activity);
	
	/**
	 * Returns the result of a notification click that opened this activity. CtXGPush returns null
	 * when there is none.
	 */
	public abstract CtPushClickedResult onActivityStarted(Activity activity);
	
	public abstract String getToken(Context context);

	public abstract void unregisterPush(Context context);

	public abstract void setTag(Context context, String tags);

	public abstract void deleteTag(Context context, String tags);
	
	
	
	

}
