package com.uc108.mobile.httpbase;

/**
 * http请求接口
 */
public abstract class IHttpRequest {

    /**
     * @param method 0=get 1=post
     */
    public abstract <T> void request(int method, String url, T params,
            Response onResponse, ErrorResponse onErrorResponse)
            throws Exception;
}
