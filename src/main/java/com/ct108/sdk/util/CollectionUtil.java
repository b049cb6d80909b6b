package com.ct108.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CollectionUtil {
	/**
	 * Reads a JSON object text (the game's ext info) into a map; null, empty or unreadable text
	 * gives an empty map.
	 */
	public static Map<String, Object> stringToMap(String text) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (text == null || text.length() == 0) {
			return map;
		}
		try {
			// Text that is not a JSON object, such as an array, also throws JSONException and
			// gives the empty map.
			JSONObject json = new JSONObject(text);
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Nested objects and arrays stay as JSONObject and JSONArray. JSON null stays
				// JSONObject.NULL, unlike IntentUtil.toMap.
				map.put(key, json.get(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
}
