/*
 * Exercises BaseHttpRequest's annotation-driven requests through OkHttpRequestClient against a
 * loopback HttpServer started fresh for each test. QueryDevice declares its method, content type,
 * path and parameters by annotation. It overrides getUrl so requests go to the local server
 * instead of the annotated host. The server handler records the path, body and hit count and
 * answers with whatever reply the test set. Result captures which callback fired, and await pumps
 * the main looper until one has. The tests cover success parsing, a non-zero status, an
 * unreachable host and a missing required parameter.
 */
package com.zenlavex.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zenlavex.common.client.OkHttpRequestClient;
import com.zenlavex.common.http.annotations.ContentType;
import com.zenlavex.common.http.annotations.HttpMethod;
import com.zenlavex.common.http.annotations.IgnoreValue;
import com.zenlavex.common.http.annotations.OptionalParam;
import com.zenlavex.common.http.annotations.RequiredParam;
import com.zenlavex.common.http.annotations.RestMethodExtUrlParam;
import com.zenlavex.common.http.annotations.RestMethodUrl;
import com.zenlavex.homemate.StandInHome;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The annotation-driven request against a loopback HTTP server, through OkHttpRequestClient.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseHttpRequestTest {

    /**
     * The typed data that the reply's data object is parsed into; its field names match the keys
     * in the test reply.
     */
    public static class Device {
        String name;
        int count;
    }

    @HttpMethod("POST")
    @ContentType("application/json")
    @RestMethodUrl("https://homemate.zenlavex.com/")
    @RestMethodExtUrlParam("/device/query")
    static class QueryDevice extends BaseHttpRequest<Device> {
        /**
         * Set per test to the loopback server's base URL, or to an unresolvable host in one test.
         */
        String base;
        @RequiredParam("userId")
        String userId;
        @OptionalParam("familyId")
        String familyId;
        /**
         * Because -1 is marked as the ignorable value, the default limit of -1 is left out of the
         * body. start carries no such marker, so the 5 set by a test is sent.
         */
        @IgnoreValue(-1)
        @OptionalParam("limit")
        int limit = -1;
        @OptionalParam("start")
        int start;

        @Override
        protected String getUrl() {
            return base;
        }
    }

    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();
    private volatile String lastPath;
    private volatile String lastBody;
    private volatile String reply;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the OS pick a free port, which newRequest reads back, so no fixed port has
        // to be free.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            lastPath = exchange.getRequestURI().getPath();
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // Reads the whole request body; read returns -1 at the end, so the > 0 check stops the
            // loop there.
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            lastBody = body.toString("UTF-8");
            // reply must be set before a request is sent, because the handler answers every
            // request with it and a 200 status.
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private QueryDevice newRequest() {
        QueryDevice request = new QueryDevice();
        // Replaces the annotated host with the loopback address and the port the OS chose.
        request.base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        request.setHttpClient(new OkHttpRequestClient(5));
        return request;
    }

    private static class Result extends HttpCallBack<Device> {
        HttpResult<Device> success;
        /**
         * MIN_VALUE means no failure has arrived yet, so any real code, including 0, marks the
         * result as done.
         */
        int failCode = Integer.MIN_VALUE;
        String failMsg;

        @Override
        public void onSuccess(HttpResult<Device> result) {
            success = result;
        }

        @Override
        public void onFail(int errorCode, String errorMsg) {
            failCode = errorCode;
            failMsg = errorMsg;
        }

        boolean done() {
            return success != null || failCode != Integer.MIN_VALUE;
        }
    }

    private static void await(Result result) throws InterruptedException {
        // Polls in 20 ms steps, so WAIT_MS / 20 rounds cover about WAIT_MS. Each round first runs
        // pending main-looper tasks, because Robolectric runs callbacks posted there only when
        // idled.
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && !result.done(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no callback", result.done());
    }

    @Test
    public void postSendsAnnotatedParamsAndParsesTypedData() throws Exception {
        reply = "{\"status\":0,\"message\":\"ok\",\"data\":{\"name\":\"lamp\",\"count\":2}}";
        QueryDevice request = newRequest();
        request.userId = "u1";
        request.start = 5;
        Result result = new Result();

        request.request(result);
        await(result);

        // The path comes from RestMethodExtUrlParam appended to the base returned by getUrl; the
        // annotated https host is not used.
        assertEquals("/device/query", lastPath);
        JSONObject sent = new JSONObject(lastBody);
        assertEquals("u1", sent.getString("userId"));
        assertEquals(5, sent.getInt("start"));
        // null optional and ignored values are not sent, nor are the control keys
        assertFalse(sent.has("familyId"));
        assertFalse(sent.has("limit"));
        assertFalse(sent.has("Content-Type"));

        assertNotNull(result.success);
        assertEquals("lamp", result.success.getData().name);
        assertEquals(2, result.success.getData().count);
        // getRawData keeps the reply text exactly as the server sent it.
        assertEquals(reply, result.success.getRawData());
    }

    @Test
    public void nonZeroStatusGoesToOnFail() throws Exception {
        // A status of 26 with no data is expected to reach onFail, with the status as the code and
        // the message as the text.
        reply = "{\"status\":26,\"message\":\"no such device\"}";
        QueryDevice request = newRequest();
        request.userId = "u1";
        Result result = new Result();

        request.request(result);
        await(result);

        assertNull(result.success);
        assertEquals(26, result.failCode);
        assertEquals("no such device", result.failMsg);
    }

    @Test
    public void unknownHostFailsWithBadRequestCode() throws Exception {
        QueryDevice request = newRequest();
        // Names under .invalid never resolve, so the request fails without reaching a server, and
        // 400 is the code expected in that case.
        request.base = "http://unlisted.invalid/";
        request.userId = "u1";
        Result result = new Result();

        request.request(result);
        await(result);

        assertEquals(400, result.failCode);
    }

    @Test
    public void missingRequiredParamFailsWithoutSending() {
        reply = "{\"status\":0}";
        QueryDevice request = newRequest();
        Result result = new Result();

        // There is no await here: the failure is expected synchronously, before any network work.
        request.request(result);

        assertEquals(1, result.failCode);
        assertTrue(result.failMsg.contains("userId"));
        // Proves the server received no request at all.
        assertEquals(0, hits.get());
    }
}
