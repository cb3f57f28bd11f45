/*
 * Starts a JDK HttpServer on the loopback interface and points RequestHelper.postForResult at it.
 * Each test checks both the request as the server decrypts it and the result the callback
 * receives. Server and SDK share the channel code ch0123 as the AesCipher key, set on CzlyInit in
 * setUp, so the server can decrypt the body and the Authorization header and encrypt its answer.
 * The main looper is paused, so anything posted to it runs only when post idles it.
 */
package com.rich.czlylibary.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenlavex.homemate.StandInHome;

import org.robolectric.RuntimeEnvironment;

import com.rich.czlylibary.bean.Result;
import com.rich.czlylibary.sdk.ResultCallback;
import com.rich.czlylibary.util.AesCipher;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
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

/**
 * A music request as the Migu SDK sends it (encrypted JSON body, signed OEPAUTH headers) to a
 * loopback server, and the decrypted answer delivered by result code.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RequestHelperLoopbackTest {
    /**
     * Started fresh for each test in setUp and stopped in tearDown.
     */
    private HttpServer server;
    /**
     * Filled on the server's thread and read by the test thread after the result arrives, hence
     * atomic references.
     */
    private final AtomicReference<String> sentJson = new AtomicReference<>();
    private final AtomicReference<String> sentAuth = new AtomicReference<>();
    /**
     * Set by post before each request and read on the server thread, hence volatile.
     */
    private volatile String answerJson;

    @Before
    public void setUp() throws Exception {
        CzlyInit.getInstance().init(RuntimeEnvironment.getApplication());
        CzlyInit.getInstance().setChCode("ch0123");
        // Port 0 lets the system pick a free port; post reads it back from getAddress.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/music", exchange -> {
            try {
                AesCipher cipher = new AesCipher("ch0123");
                sentJson.set(cipher.decrypt(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                sentAuth.set(cipher.decrypt(exchange.getRequestHeaders().getFirst("Authorization")));
                byte[] answer = cipher.encrypt(answerJson).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            } catch (Exception e) {
                // Any failure to decrypt or answer becomes a 500 with no body; the -1 tells
                // HttpServer there is none.
                exchange.sendResponseHeaders(500, -1);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Stops at once, with no wait for open exchanges, so the port is freed before the next
        // test.
        server.stop(0);
    }

    /**
     * Returns the outcome as kind, code and message, or null if nothing arrived within the wait
     * limit; a null makes the caller's first index fail.
     */
    private String[] post(String answer) throws InterruptedException {
        answerJson = answer;
        AtomicReference<String[]> outcome = new AtomicReference<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("musicId", "600907000009041441");
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/music";
        RequestHelper.postForResult(url, Result.class, params, new ResultCallback<Result>() {
            public void onStart() {
            }

            public void onSuccess(Result result) {
                outcome.set(new String[]{"success", result.getResCode(), result.getResMsg()});
            }

            public void onFailed(String code, String message) {
                outcome.set(new String[]{"failed", code, message});
            }

            public void onFinish() {
            }
        });
        long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
        // Polls rather than blocks: the paused main looper has to be idled again and again for the
        // callback to run, and each pass sleeps 20 ms to give the network thread time.
        while (outcome.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return outcome.get();
    }

    @Test
    public void encryptedRequestIsAnsweredAndDecrypted() throws Exception {
        String[] outcome = post("{\"resCode\":\"000000\",\"resMsg\":\"ok\"}");

        assertEquals("success", outcome[0]);
        assertEquals("000000", outcome[1]);
        // Shows the body was encrypted with the shared key: the server decrypts it back to JSON
        // that carries the musicId param.
        assertEquals("600907000009041441", new JSONObject(sentJson.get()).getString("musicId"));
        // The decrypted header must begin with the OEPAUTH scheme naming the channel code; on
        // failure the message shows the whole header.
        assertTrue(sentAuth.get(), sentAuth.get().startsWith("OEPAUTH chCode=\"ch0123\""));
    }

    @Test
    public void anyOtherResultCodeIsAFailureWithTheAnswerAsMessage() throws Exception {
        // Unlike 000000 in the test above, 100001 comes back through onFailed with that code and a
        // message that contains resMsg.
        String[] outcome = post("{\"resCode\":\"100001\",\"resMsg\":\"no rights\"}");

        assertEquals("failed", outcome[0]);
        assertEquals("100001", outcome[1]);
        assertTrue(outcome[2].contains("no rights"));
    }
}
