/*
 * Sends one HTTP GET or POST on an AsyncTask and returns the parsed JSON object, or a failure
 * message, through callbacks. CustomHttpRequest.request packs the method, URL and parameters into
 * HttpArgs, and HttpArgs builds the Apache request from them. AsyncHttpRequest.doInBackground adds
 * the shared static headers, executes the request, reads the body and parses it into an
 * HttpResult. onPostExecute then turns that result into one HttpRequestCompleted call, which
 * CustomHttpRequest routes to its success listener or its error listener. The header map is
 * static, so every request uses the headers from the most recently constructed CustomHttpRequest.
 */
package com.uc108.mobile.httpbase;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * http工具类
 */
public class HttpRequest {

    /**
     * Shared by all requests; null means no extra headers are added. It is written by the
     * CustomHttpRequest constructor and read when each task runs, through setHeader.
     */
    private static HashMap<String, String> headerMap = null;

    @SuppressLint("NewApi")
    private static void setHeader(HttpRequestBase requestBase) {
        if ( headerMap != null ) {
            Iterator<Entry<String, String>> it = headerMap.entrySet()
                    .iterator();
            while ( it.hasNext() ) {
                Entry<String, String> item = it.next();
                // setHeader overwrites a header of the same name already on the request, so each
                // map key ends up as one header.
                requestBase.setHeader(item.getKey(), item.getValue());
            }
        }
    }

    /**
     * 构造时设置http请求的头信息
     */
    public static class CustomHttpRequest extends IHttpRequest {
        /**
         * Replaces the static header map for all later requests, including requests from other
         * instances; passing null turns extra headers off.
         */
        public CustomHttpRequest(HashMap<String, String> headers) {
            headerMap = headers;
        }

        /**
         * Returns at once, and the outcome arrives later on the main thread through the listeners.
         * A method of 0 means GET and any other value means POST; params may be a String, a
         * JSONObject or a Map of strings.
         */
        @Override
        public <T> void request(int method, String urlAddress, T params,
                final Response onResponse, final ErrorResponse onErrorResponse)
                throws Exception {
            HttpArgs arg = new HttpArgs();
            arg.setMethod(method);
            arg.setUrl(urlAddress);
            arg.setParam(params);
            AsyncHttpRequest req = new AsyncHttpRequest(
                    new HttpRequestCompleted() {

                        @Override
                        public void OnCompleted(boolean success, String msg,
                                JSONObject result) {
                            // Either listener may be null, in which case that outcome is dropped.
                            if ( success ) {
                                if ( onResponse != null )
                                    onResponse.OnListener(result);
                            } else {
                                if ( onErrorResponse != null )
                                    onErrorResponse.OnListener(msg);
                            }
                        }

                    });
            // execute runs doInBackground on a worker thread and onPostExecute or onCancelled on
            // the main thread. An AsyncTask instance can run only once, so a new one is built for
            // each call.
            req.execute(arg);
        }
    }

    /**
     * http请求基础参数
     */
    public static class HttpArgs {

        /**
         * 0=get 1=post
         */
        private int method;
        private String url;
        /**
         * Kept untyped; getParam and getHttpClient choose the encoding from its runtime type.
         */
        private Object param;

        public int getMethod() {
            return method;
        }

        public void setMethod(int method) {
            this.method = method;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Turns param into text. A String is used as is, and a JSONObject becomes its JSON text. A
         * Map becomes key=value pairs with URL-encoded values and unencoded keys, each followed by
         * '&'; for example {a: "x y"} gives "a=x+y&". Any other type, or null, gives null.
         */
        public String getParam() {
            String queryString = null;
            if ( param instanceof String ) {
                queryString = (String) param;
            } else if ( param instanceof JSONObject ) {
                JSONObject params = (JSONObject) param;
                queryString = params.toString();
            } else if ( param instanceof Map<?, ?> ) {
                Map<String, String> params = (Map<String, String>) param;
                queryString = "";
                for ( Entry<String, String> item : params.entrySet() ) {
                    try {
                        queryString += item.getKey() + "="
                                + URLEncoder.encode(
                                        item.getValue(), "utf-8")
                                + "&";
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is a charset every Java platform must support, so this branch is
                        // not expected to run; if it did, the entry would be left out of the
                        // string.
                        e.printStackTrace();
                    }
                }
            }
            return queryString;
        }

        @SuppressLint("NewApi")
        private String parseQueryString(String queryString) {
            if ( queryString == null || queryString.isEmpty() ) {
                return url;
            }
            if ( url.contains("?") ) {
                return url + "&" + queryString;
            }
            return url + "?" + queryString;
        }

        public void setParam(Object param) {
            this.param = param;
        }

        /**
         * 创建请求客户端对象
         * 
         * @return
         */
        public HttpRequestBase getHttpClient() {
            HttpRequestBase httpRequest = null;
            // Only 0 selects GET, which carries the parameters in the URL; every other value
            // builds a POST that carries them in the body.
            if ( method == 0 ) {
                String uri = parseQueryString(getParam());
                httpRequest = new HttpGet(uri);
            } else {
                httpRequest = new HttpPost(url);
                if ( param != null ) {
                    // A Map is sent as an application/x-www-form-urlencoded form, with values
                    // encoded in UTF-8.
                    if ( param instanceof Map<?, ?> ) {
                        Map<String, String> map = (Map<String, String>) param;
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        for ( Entry<String, String> item : map.entrySet() ) {
                            params.add(new BasicNameValuePair(item.getKey(),
                                    item.getValue()));
                        }
                        try {
                            ( (HttpPost) httpRequest ).setEntity(
                                    new UrlEncodedFormEntity(params, "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A String or JSONObject is sent as a JSON body; if parseParams gives no
                        // entity, the POST goes without a body.
                        StringEntity entity = parseParams();
                        if ( entity != null ) {
                            ( (HttpPost) httpRequest ).setEntity(entity);
                        }
                    }
                }
            }
            return httpRequest;
        }

        /**
         * 构建请求entity参数
         * 
         * @return
         */
        private StringEntity parseParams() {
            StringEntity entity = null;
            try {
                entity = new StringEntity(getParam(), "utf-8");
                entity.setContentEncoding("UTF-8");
                entity.setContentType("application/json");
            } catch (java.nio.charset.UnsupportedCharsetException e) {
                e.printStackTrace();
            }
            return entity;
        }
    }

    /**
     * http请求返回结果
     */
    public static class HttpResult {
        /**
         * Defaults to false, so any path in doInBackground that does not reach the end of its try
         * block reports failure.
         */
        private boolean succeed;
        private String msg;
        /**
         * Holds the JSONObject parsed from the response body when succeed is true.
         */
        private Object result;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public Object getResult() {
            return result;
        }

        public void setResult(Object result) {
            this.result = result;
        }

        public boolean isSucceed() {
            return succeed;
        }

        public void setSucceed(boolean succeed) {
            this.succeed = succeed;
        }
    }

    /**
     * 请求完成回调接口
     */
    public interface HttpRequestCompleted {
        /**
         * Called once on the main thread. On success msg is empty and result is non-null; on
         * failure result is null.
         */
        public void OnCompleted(boolean success, String msg, JSONObject result);
    }

    /**
     * 异步请求
     */
    public static class AsyncHttpRequest extends
            AsyncTask<HttpArgs, Void, HttpResult> {
        /**
         * May be null, in which case onCompleted does nothing.
         */
        private HttpRequestCompleted completed;

        public AsyncHttpRequest(HttpRequestCompleted completed) {
            this.completed = completed;
        }

        private void onCompleted(boolean success, String msg, JSONObject result) {
            if ( completed != null ) {
                completed.OnCompleted(success, msg, result);
            }
        }

        @Override
        protected void onCancelled() {
            onCompleted(false, "请求被取消", null);
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(HttpResult result) {
            // A null result is reported as a generic failure.
            if ( result == null ) {
                onCompleted(false, "操作失败", null);
            } else {
                try {
                    if ( result.isSucceed() ) {
                        onCompleted(true, "", (JSONObject) result.getResult());
                    } else {
                        onCompleted(false, result.getMsg(), null);
                    }
                } catch (Exception e) {
                    // Catches a failed cast of the result to JSONObject. The exception message is
                    // reported, or a fixed retry message when the exception has none.
                    String msg = e.getMessage();
                    if ( msg == null || TextUtils.isEmpty(msg) ) {
                        msg = "请求发送异常，请重试";
                    }
                    onCompleted(false, msg, null);
                }
            }
        }

        /**
         * Reads the whole stream with the platform default charset and joins the lines with no
         * separator, so line breaks in the body are dropped. Closing the reader also closes the
         * stream.
         */
        private String streamToString(InputStream stream) throws IOException {
            StringBuilder sb = new StringBuilder();
            String line = null;
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    stream));
            try {
                line = reader.readLine();
                while ( line != null ) {
                    sb.append(line);
                    line = reader.readLine();
                }
            } finally {
                reader.close();
            }
            return sb.toString();
        }

        @Override
        protected HttpResult doInBackground(HttpArgs... param) {
            HttpResult result = new HttpResult();
            // With no arguments, the result keeps succeed false and carries an invalid-parameter
            // message.
            if ( param == null || param.length == 0 ) {
                result.setMsg("请求参数无效");
                return result;
            }
            DefaultHttpClient client = new DefaultHttpClient();
            HttpArgs arg = param[0];
            HttpRequestBase httpRequest = arg.getHttpClient();
            // Headers are read from the static map when the task runs, not when request was
            // called.
            setHeader(httpRequest);
            try {
                // Sets only the connection timeout, 10 000 ms; no limit on reading the response is
                // set here.
                client.getParams().setParameter("http.connection.timeout",
                        10 * 1000);
                HttpResponse response = client.execute(httpRequest);
                InputStream is = response.getEntity().getContent();
                String jsonStr = streamToString(is);
                // The body must be a JSON object. An array or any other text raises JSONException,
                // which is reported as a parse failure.
                result.setResult(new JSONObject(jsonStr));
                result.setSucceed(true);
            } catch (ClientProtocolException e) {
                // Protocol errors and I/O errors share one network message; only parse errors get
                // their own message.
                result.setMsg("网络请求异常");
                e.printStackTrace();
            } catch (IOException e) {
                result.setMsg("网络请求异常");
                e.printStackTrace();
            } catch (JSONException e) {
                result.setMsg("请求结果解析异常");
                e.printStackTrace();
            } finally {
                // Runs on every path, so the client created for this request releases its
                // connections.
                client.getConnectionManager().shutdown();
            }
            return result;
        }
    }
}
