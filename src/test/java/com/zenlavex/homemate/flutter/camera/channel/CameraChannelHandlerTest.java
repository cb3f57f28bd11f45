/*
 * Runs a full login with a camera device and a loopback com.sun HttpServer. The server records
 * each request path and answers every request with the same JSON, and the family's Fenrofen config
 * is pointed at its port. After login the test initialises the Fenrofen SDK, syncs the family's
 * cameras and polls until the SDK reports a login. It then clears the recorded paths, sends
 * setFullColorMode with serial 41 through FFI, and checks the reply and that the model-set path
 * was requested.
 */
package com.zenlavex.homemate.flutter.camera.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenrofen.sdk.FenrofenUser;
import com.sun.net.httpserver.HttpServer;
import com.zenlavex.fenrofen.FenrofenSdkHelper;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.device.fenrofen.FenrofenSyncManager;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.stub.server.StubCloudServer;
import com.zenlavex.homemate.util.JsonUtil2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A camera setting from a Flutter camera page (through FFI, as the native library hands it on)
 * goes to the Fenrofen SDK, which asks the camera platform's REST server (a loopback stand-in that
 * refuses); the page hears the failure for its serial and action.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraChannelHandlerTest {

    private HttpServer rest;
    /**
     * A CopyOnWriteArrayList, because the HttpServer's dispatcher thread adds paths while the test
     * thread reads and clears the list.
     */
    private final List<String> restPaths = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        // rest is null when the test failed before the HttpServer was created.
        if (rest != null) {
            // stop(0) closes the server without waiting for open exchanges.
            rest.stop(0);
        }
        StandInHome.stop();
    }

    @Test
    public void fullColorModeGoesToTheCameraPlatformAndItsRefusalComesBack() throws Exception {
        StubCloudServer server = StandInHome.start();
        StandInHome.addDevice(14, "Camera", StandInHome.ROOM_1, "b7f6a21d367c4bf59333ed0e944a3ab3");
        // Port 0 lets the system pick a free port; the real port is read back with
        // getAddress().getPort() to build the config URL.
        rest = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        rest.createContext("/", exchange -> {
            restPaths.add(exchange.getRequestURI().getPath());
            // Every request gets HTTP 200 with this one body, so the app sees the outcome through
            // resultCode, not through an HTTP error.
            byte[] body = "{\"resultCode\":\"1003\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        rest.start();
        server.addFenrofenConfig(StandInHome.FAMILY_ID, "http://127.0.0.1:" + rest.getAddress().getPort(),
                "cam@example.com", "17", "token-1");
        assertEquals(0, StandInHome.login());
        FenrofenSdkHelper.getInstance().init(ViHomeProApp.getInstance(), false);
        new FenrofenSyncManager().syncCameras(StandInHome.FAMILY_ID);
        long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
        // Polls every 20 ms, idling the main looper each time, until the SDK is logged in or
        // WAIT_MS has passed; the assertion after the loop reports a timeout.
        while (!FenrofenUser.getInstance().isLogin() && System.currentTimeMillis() < end) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        assertTrue("the camera SDK did not log in", FenrofenUser.getInstance().isLogin());
        // Drops the paths requested during login and sync, so the final contains check counts only
        // requests made after the setting was sent.
        restPaths.clear();

        FlutterSide.engine();
        Map<String, Object> message = new HashMap<>();
        message.put("action", "setFullColorMode");
        message.put("fullColorMode", 1);
        message.put("serial", 41L);
        FlutterSide.sendByFfi("device_manage", message);

        Map<String, Object> reply = FlutterSide.awaitReply(41L);
        assertNotNull("no reply", reply);
        assertEquals("device_manage", reply.get("namespace"));
        Map<String, Object> answer = JsonUtil2.getMap("message", reply);
        assertEquals("setFullColorMode", answer.get("action"));
        // errorCode is read through Number because the decoded reply may hold it as an Integer or
        // a Long.
        assertNotEquals(0, ((Number) answer.get("errorCode")).intValue());
        assertTrue("asked " + restPaths, restPaths.contains("/fenrofen/app/iot/model/set"));
    }
}
