/*
 * Stand-in for the maker's channel library (com.uc108.mobile.channelsdk.CtChannelInfoSDK): it reads the
 * game's distribution channel from the app's manifest meta-data TcyChannel, TcyPromoter, TcyUmengChannel
 * and TcyPayChannel ("" where a value is absent).
 */
package com.uc108.mobile.channelsdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class CtChannelInfoSDK {
	private static final CtChannelInfoSDK INSTANCE = new CtChannelInfoSDK();

	private Bundle metaData = new Bundle();

	public static CtChannelInfoSDK getInstance() {
		return INSTANCE;
	}

	public void init(Activity activity, boolean debug) {
		try {
			Bundle data = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			metaData = data == null ? new Bundle() : data;
		} catch (PackageManager.NameNotFoundException e) {
			metaData = new Bundle();
		}
		if (debug) {
			Log.d("CtChannelInfoSDK", "channel " + getTcyChannel() + ", promoter " + getTcyPromoter()
					+ ", umeng " + getTcyUmengChannel() + ", pay " + getTcyPayChannel());
		}
	}

	private String value(String key) {
		Object value = metaData.get(key);
		return value == null ? "" : String.valueOf(value);
	}

	public String getTcyChannel() {
		return value("TcyChannel");
	}

	public String getTcyPromoter() {
		return value("TcyPromoter");
	}

	public String getTcyUmengChannel() {
		return value("TcyUmengChannel");
	}

	public String getTcyPayChannel() {
		return value("TcyPayChannel");
	}
}
