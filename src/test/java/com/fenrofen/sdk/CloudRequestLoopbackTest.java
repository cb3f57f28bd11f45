/*
 * Sends a real HTTP POST through the SDK's request classes to a loopback com.sun.net.httpserver
 * server, so URL joining, signed headers, form encoding and answer parsing are exercised together.
 * The server records the body and appKey header it receives. The send helper blocks by pumping the
 * paused main looper until the callback fires or StandInHome.WAIT_MS passes. apiServer and mAppKey
 * are static on FenrofenSmartSdk, so tearDown resets them to keep each test's configuration from
 * leaking into the next.
 */
package com.fenrofen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.utils.SdkUtils;
import com.sun.net.httpserver.HttpServer;
import com.zenlavex.homemate.StandInHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import app.network.ResponseStringCallback;

/**
 * A cloud request as the SDK's request managers send it (url from the configurable apiServer,
 * signed headers, form parameters, ResponseStringCallback), against a loopback server.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CloudRequestLoopbackTest {
    private HttpServer server;
    /**
     * AtomicReference because the handler runs on the server's own thread while the test reads on
     * the test thread.
     */
    private final AtomicReference<String> receivedBody = new AtomicReference<>();
    private final AtomicReference<String> receivedAppKey = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and the tests read it back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Only this path is served. Any other path gets the server's default 404, which
        // httpErrorStatusIsReportedAsAnError depends on.
        server.createContext("/v1/app/home/add", exchange -> {
            receivedBody.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            receivedAppKey.set(exchange.getRequestHeaders().getFirst("appKey"));
            // resultCode 1001 is the value the test expects ResponseData to report as RESULT_OK.
            byte[] answer = "{\"resultCode\":\"1001\",\"result\":{\"homeID\":\"h9\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        FenrofenSmartSdk.apiServer = "";
        FenrofenSmartSdk.mAppKey = null;
    }

    /**
     * Builds the URL the way the request managers do, adds headers signed for the path, and runs
     * the request. With the looper paused, the callback runs only inside idle(), so the loop idles
     * every 20 ms until a result arrives or the limit passes, and returns null on timeout.
     */
    private ResponseData send(String path, HashMap<String, String> form) throws InterruptedException {
        AtomicReference<ResponseData> result = new AtomicReference<>();
        String url = UrlJoiner.join(new StringBuilder(), FenrofenSmartSdk.apiServer, path);
        HttpRequest request = new PostRequest2(url).headers(SdkUtils.getOKHttpHeader(path)).params(form);
        request.tag = this;
        request.execute(new ResponseStringCallback((data, code) -> result.set(data)));
        long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }

    @Test
    public void postReachesTheConfiguredServerAndTheAnswerIsParsed() throws Exception {
        FenrofenSmartSdk.apiServer = "http://127.0.0.1:" + server.getAddress().getPort();
        FenrofenSmartSdk.mAppKey = "key1";
        HashMap<String, String> form = new HashMap<>();
        form.put("homeName", "Flat 2");

        ResponseData data = send("/v1/app/home/add", form);

        assertNotNull(data);
        assertEquals(ResponseData.RESULT_OK, data.getResultCode());
        assertEquals("h9", data.getJsonResult().optBaseJSONObject("result").optString("homeID"));
        assertEquals(200, data.getStatusCode());
        // The form body is URL-encoded, so the space in "Flat 2" arrives as %20.
        assertEquals("homeName=Flat%202", receivedBody.get());
        assertEquals("key1", receivedAppKey.get());
    }

    @Test
    public void withoutAServerAddressNothingIsSentAndTheCallerGetsAnError() throws Exception {
        // With an empty server address the request fails before any connection is made, so the
        // server's recorded body stays null.
        FenrofenSmartSdk.apiServer = "";

        ResponseData data = send("/v1/app/home/add", new HashMap<>());

        assertNotNull(data);
        assertTrue(data.isErrorCaught());
        assertTrue(data.getErrorMessage().contains("server address not set"));
        assertEquals(null, receivedBody.get());
    }

    @Test
    public void httpErrorStatusIsReportedAsAnError() throws Exception {
        FenrofenSmartSdk.apiServer = "http://127.0.0.1:" + server.getAddress().getPort();

        // This unmatched path gets a 404 status, which must surface as a caught error rather than
        // a parsed answer.
        ResponseData data = send("/v1/unknown", new HashMap<>());

        assertNotNull(data);
        assertTrue(data.isErrorCaught());
    }
}
