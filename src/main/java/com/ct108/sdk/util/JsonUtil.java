package com.ct108.sdk.util;

import org.json.JSONObject;

public class JsonUtil {
	/** The key is there and its value is not JSON null. */
	public static boolean reallyHas(JSONObject json, String key) {
		// A null object gives false rather than throwing.
		return json != null && json.has(key) && !json.isNull(key);
	}
}
