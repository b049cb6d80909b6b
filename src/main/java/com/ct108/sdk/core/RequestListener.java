package com.ct108.sdk.core;

import org.json.JSONObject;

import java.util.Map;

/**
 * Answer of one request to the account server: onSuccess for StatusCode 0, onFailure for any other
 * StatusCode, onNetworkFailure when no answer could be read.
 */
public interface RequestListener {
	/**
	 * In IdentityManager's requests, request and nativeRequest are the same parameter map.
	 */
	public void onSuccess(String command, Map<String, Object> request, JSONObject response, Map<String, Object> nativeRequest);

	public void onFailure(String command, Map<String, Object> request, JSONObject response, Map<String, Object> nativeRequest);

	/**
	 * No response is given: either the server could not be reached or read, or the request could
	 * not be sent.
	 */
	public void onNetworkFailure(String command, Map<String, Object> request, Map<String, Object> nativeRequest);
}
