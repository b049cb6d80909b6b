/*
 * Loads the app's push plugin config from the asset ctpushplugin.json and reads string values from
 * it. Reading happens once, in the constructor. Each later lookup works on the parsed JSONObject
 * it keeps.
 */
package com.uc108.mobile.ctpush.tools;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class PushJsonReader {
	private JSONObject jsonPluginConfig;

	/**
	 * Errors are only printed here. If the asset is missing or not valid JSON, jsonPluginConfig
	 * stays null and every lookup returns "".
	 */
	public PushJsonReader(Context context) {
		try {
			init(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void init(Context context) throws Exception {
		jsonPluginConfig = getConfigFromJsonFile(context, "ctpushplugin.json");
	}

	private JSONObject getConfigFromJsonFile(Context context, String fileName)
			throws Exception {
		InputStream in = context.getAssets().open(fileName);
		BufferedReader reader = new BufferedReader(new InputStreamReader(in,
				"utf-8"));
		StringBuffer sb = new StringBuffer();
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				// readLine drops line endings, so a newline is added back after each line. This
				// keeps tokens on separate lines apart before parsing.
				sb.append(line).append("\n");
			}
		} finally {
			reader.close();
		}
		return new JSONObject(sb.toString());
	}

	/**
	 * 获取推送插件的类名
	 * 
	 * @return
	 */
	public String getPushPlugin() {
		return getJSONString(jsonPluginConfig, "plugin");
	}

	/**
	 * Returns "" when the object is null or the key is absent. A value of any other type is turned
	 * into text with toString, so a number 5 gives "5".
	 */
	private String getJSONString(JSONObject response, String name) {
		String result = "";
		if (response == null) {
			return result;
		}
		if (!response.has(name)) {
			return result;
		}
		try {
			result = response.get(name).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
