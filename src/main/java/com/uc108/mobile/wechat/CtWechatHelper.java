/*
 * Reads the WeChat app id from the integer manifest meta-data "wechatappid" and returns it as a
 * string.
 */
package com.uc108.mobile.wechat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class CtWechatHelper {
	public static String getWechatAppid(Context context) {
		String wechatAppid = null;
		ApplicationInfo appInfo;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getInt yields 0 for an absent key, giving "0". Null is returned only when the
			// package lookup fails.
			wechatAppid = appInfo.metaData.getInt("wechatappid") + "";
			return wechatAppid;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return wechatAppid;
	}
}
