/*
 * Callback an IHttpRequest gets to hand back a successful request's JSON result.
 */
package com.uc108.mobile.httpbase;

import org.json.JSONObject;

/**
 * http请求成功回调
 */
public interface Response {
    public void OnListener(JSONObject result);
}
