package com.ct108.sdk.identity.ThirdLogin;

import org.json.JSONObject;

/**
 * One entry of the channel config's login ways: {"ID", "AppID", "Method"}, Method naming the
 * ThirdLoginMethod class.
 */
public class ThirdLoginWay {
	private int id;
	private String appID;
	private String method;

	public ThirdLoginWay(JSONObject json) {
		// Missing keys give 0 for ID and empty strings, never null, for AppID and Method.
		id = json.optInt("ID");
		appID = json.optString("AppID");
		method = json.optString("Method");
	}

	public int getID() {
		return id;
	}

	public String getAppID() {
		return appID;
	}

	public String getMethod() {
		return method;
	}
}
