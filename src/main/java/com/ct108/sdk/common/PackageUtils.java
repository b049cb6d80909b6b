package com.ct108.sdk.common;

import android.content.Context;

import com.ct108.sdk.CT108SDKManager;

/**
 * Finds the package's resources by name.
 */
public class PackageUtils {
	/** The text of the package's string resource with this name, or null when there is none. */
	public static String findStringByName(String name) {
		// Uses the application context, so init must have run first.
		Context context = CT108SDKManager.getInstance().getContext();
		int id = getIdByName(context, "string", name);
		return id == 0 ? null : context.getString(id);
	}

	/** The id of the resource of this type ("id", "layout", ...) and name, or 0 when there is none. */
	public static int getIdByName(Context context, String type, String name) {
		// getIdentifier returns 0 when no resource matches the name and type.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
