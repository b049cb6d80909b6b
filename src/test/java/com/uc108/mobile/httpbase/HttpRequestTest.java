/*
 * Tests HttpRequest.CustomHttpRequest against a local JDK HttpServer. The server echoes each
 * request's method, raw query, body and Token header back as JSON, except on /text, where it
 * answers with a body that is not JSON. send() makes one request with a fixed Token header and
 * waits until either the success or the error callback fills answer, so both kinds of outcome come
 * back the same way. As asserted here, method 0 sends a GET and method 1 sends a POST.
 */
package com.uc108.mobile.httpbase;

import static org.junit.Assert.assertEquals;
import static support.TestSupport.idleUntil;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private HttpServer server;
    private String base;
    /**
     * A one-element array lets both callback lambdas write the result. send() resets it to null
     * because idleUntil waits for a non-null value.
     */
    private final Object[] answer = new Object[1];

    @Before
    public void startServer() throws Exception {
        // Port 0 binds a free port; base is built from the port actually bound once the server has
        // started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, Object> seen = new HashMap<>();
            seen.put("method", exchange.getRequestMethod());
            // String.valueOf turns a missing query or header into "null", so the key is still
            // present in the echoed JSON.
            seen.put("query", String.valueOf(exchange.getRequestURI().getRawQuery()));
            seen.put("body", body);
            seen.put("token", String.valueOf(exchange.getRequestHeaders().getFirst("Token")));
            String reply = exchange.getRequestURI().getPath().equals("/text") ? "not json"
                    : new JSONObject(seen).toString();
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Object send(int method, String url, Object params) throws Exception {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Token", "t-42");
        answer[0] = null;
        new HttpRequest.CustomHttpRequest(headers).request(method, url, params,
                result -> answer[0] = result, msg -> answer[0] = msg);
        idleUntil(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void getAndPostReturnTheServersJson() throws Exception {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("name", "张三 a");
        JSONObject got = (JSONObject) send(0, base + "/user", query);
        assertEquals("GET", got.getString("method"));
        // Map parameters are UTF-8 URL-encoded with '+' for the space, and in a GET query each
        // pair is followed by '&'. The POST body of the same map, checked below, has no trailing
        // '&'.
        assertEquals("name=%E5%BC%A0%E4%B8%89+a&", got.getString("query"));
        assertEquals("t-42", got.getString("token"));

        // A JSONObject parameter is posted as its JSON text.
        JSONObject posted = (JSONObject) send(1, base + "/user", new JSONObject().put("id", 7));
        assertEquals("POST", posted.getString("method"));
        assertEquals("{\"id\":7}", posted.getString("body"));
        assertEquals("t-42", posted.getString("token"));
        assertEquals("name=%E5%BC%A0%E4%B8%89+a", ((JSONObject) send(1, base + "/user", query)).getString("body"));
    }

    @Test
    public void failuresReachErrorResponse() throws Exception {
        // A 200 reply that is not JSON goes to the error callback with the parse-failure message.
        assertEquals("请求结果解析异常", send(1, base + "/text", "plain"));
        int closedPort;
        // Binding and then closing a socket yields a port with nothing listening, so the
        // connection fails and the network-error message comes back.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals("网络请求异常", send(0, "http://127.0.0.1:" + closedPort + "/", null));
    }
}
