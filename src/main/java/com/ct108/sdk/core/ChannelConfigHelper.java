package com.ct108.sdk.core;

import com.ct108.sdk.CT108SDKManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

/**
 * The channel's settings, read from the asset channelconfig.json ({"LoginWays": [...], ...});
 * without the asset every setting is empty.
 */
public class ChannelConfigHelper {
	public static final String CONFIG_FILE = "channelconfig.json";
	private static ChannelConfigHelper only;
	private JSONObject config;

	private ChannelConfigHelper() {
		// Starts empty, so a missing or unparsable asset leaves every setting at its default.
		config = new JSONObject();
		try {
			InputStream in = CT108SDKManager.getInstance().getContext().getAssets().open(CONFIG_FILE);
			try {
				byte[] bytes = new byte[in.available()];
				in.read(bytes);
				// The asset is read as UTF-8 text.
				config = new JSONObject(new String(bytes, "UTF-8"));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized so that two threads build only one instance. The first call needs the context
	 * that init sets.
	 */
	public static synchronized ChannelConfigHelper getInstance() {
		if (only == null) {
			only = new ChannelConfigHelper();
		}
		return only;
	}

	/** The third-party login ways: each {"ID", "AppID", "Method"}. */
	public JSONArray getLoginWays() {
		JSONArray ways = config.optJSONArray("LoginWays");
		return ways == null ? new JSONArray() : ways;
	}

	/** The channel does without the real-name form ("ForbidTcyRealnameRegister": true). */
	public boolean isForbidTcyRealnameRegister() {
		// optBoolean gives false when the key is missing.
		return config.optBoolean("ForbidTcyRealnameRegister");
	}

	/** The game is started from the maker's own app, which asks for the real name itself ("FromTcyApp": true). */
	public boolean isFromTcyApp() {
		return config.optBoolean("FromTcyApp");
	}
}
