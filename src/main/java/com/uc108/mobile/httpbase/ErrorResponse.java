/*
 * Callback an IHttpRequest gets to report a failed request as a message string.
 */
package com.uc108.mobile.httpbase;

/**
 * http请求失败回调
 */
public interface ErrorResponse {
    public void OnListener(String msg);
}
