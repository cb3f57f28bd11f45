package com.zenlavex.homemate.device.fenrofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrofen.sdk.FenrofenSmartSdk;
import com.fenrofen.sdk.FenrofenUser;
import com.sun.net.httpserver.HttpServer;
import com.zenlavex.fenrofen.FenrofenSdkHelper;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.stub.server.StubCloudServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app logs the camera SDK in by itself when the family has a Fenrofen camera (as a family
 * switch starts it): cmd 148 to the cloud server gives the platform's config, whose REST server
 * (a loopback stand-in here) the SDK then asks for the camera list.
 */
@RunWith(RobolectricTestRunner.class)
public class FenrofenSyncManagerTest {

    private HttpServer rest;
    private final List<String> restPaths = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        if (rest != null) {
            rest.stop(0);
        }
        StandInHome.stop();
    }

    @Test
    public void familyWithAFenrofenCameraLogsTheSdkInAgainstTheConfiguredRestServer() throws Exception {
        StubCloudServer server = StandInHome.start();
        StandInHome.addDevice(14, "Camera", StandInHome.ROOM_1, "b7f6a21d367c4bf59333ed0e944a3ab3");
        rest = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        rest.createContext("/", exchange -> {
            restPaths.add(exchange.getRequestURI().getPath());
            byte[] body = "{\"resultCode\":\"1003\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        rest.start();
        String apiServer = "http://127.0.0.1:" + rest.getAddress().getPort();
        // a userID that is not a number reads as 0, as the platform's other numbers do
        server.addFenrofenConfig(StandInHome.FAMILY_ID, apiServer, "cam@example.com", "u-17", "token-1");
        assertEquals(0, StandInHome.login());

        // The home's camera card starts the SDK on the main thread (CameraPlatformView); its IoT
        // controller takes that thread's Looper.
        FenrofenSdkHelper.getInstance().init(ViHomeProApp.getInstance(), false);
        new FenrofenSyncManager().syncCameras(StandInHome.FAMILY_ID);

        long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
        while (restPaths.isEmpty() && System.currentTimeMillis() < end) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        JSONObject config = null;
        for (JSONObject request : server.getReceived()) {
            if (request.optInt("cmd") == 148) {
                config = request;
            }
        }
        assertTrue("cmd 148 not sent", config != null);
        assertEquals(StandInHome.FAMILY_ID, config.optString("familyId"));
        assertEquals("1", config.optString("thirdAppType"));
        assertEquals(apiServer, FenrofenSmartSdk.apiServer);
        assertTrue(FenrofenUser.getInstance().isLogin());
        assertEquals("cam@example.com", FenrofenUser.getInstance().getUserInfo().getUserAccount());
        assertEquals(0, FenrofenUser.getInstance().getUserInfo().getUserID());
        assertFalse("the SDK asked its REST server nothing", restPaths.isEmpty());
    }
}
