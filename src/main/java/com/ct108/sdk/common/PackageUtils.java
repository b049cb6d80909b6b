package com.ct108.sdk.common;

import android.content.Context;

import com.ct108.sdk.CT108SDKManager;

/**
 * Finds the package's resources by name.
 */
public class PackageUtils {
	/** The text of the package's string resource with this name, or null when there is none. */
	public static String findStringByName(String name) {
		Context context = CT108SDKManager.getInstance().getContext();
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id == 0 ? null : context.getString(id);
	}
}
