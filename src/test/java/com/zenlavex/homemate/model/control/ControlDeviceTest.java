/*
 * Runs a socket login and a device control against a StubCloudServer started in setUp. setUp
 * resets the ReconnectManager singleton, seeds the server with the user and the device row, and
 * points SocketConfig and HostManager at the server. It then builds the ControlDevice, whose
 * callback records the result code. logIn fetches a server key through RequestKey and then logs in
 * through ClientLogin, each awaited by polling the main looper. The tests call on and inspect the
 * requests the server received. tearDown stops the control, closes the socket and turns TLS back
 * on.
 */
package com.zenlavex.homemate.model.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.data.HostManager;
import com.zenlavex.homemate.model.RequestKey;
import com.zenlavex.homemate.model.login.ClientLogin;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.socket.SocketConfig;
import com.zenlavex.homemate.stub.server.StubCloudServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A device control as the screens send it (ControlDevice.on, through
 * BaseControlDevice.startControlDevice): the control request (cmd 15) carries the hub's uid, the
 * device and the order to the server, which holds the light, and the server's answer comes back as
 * the control result.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlDeviceTest {

    private static final String USER = "user@example.com";
    /**
     * The password hash the account is created with and the one the login sends. addUser and
     * getLoginServerParam must get the same value or the login fails.
     */
    private static final String MD5 = "e10adc3949ba59abbe56e057f20f883e";
    private static final String HUB_UID = "a1b2c3d4e5f6";
    private static final String DEVICE_ID = "light0001";

    private StubCloudServer server;
    private Context context;
    /**
     * Set by onControlDeviceResult. It stays null until the result arrives, which await relies on.
     */
    private final AtomicReference<Integer> result = new AtomicReference<>();
    private ControlDevice control;

    @Before
    public void setUp() throws Exception {
        // Each test is a fresh app process: the reconnect manager, a process-wide singleton, starts anew.
        Field reconnect = ReconnectManager.class.getDeclaredField("instance");
        reconnect.setAccessible(true);
        reconnect.set(null, null);
        context = RuntimeEnvironment.getApplication();
        // start returns the port the server listens on, and that port becomes the client's server
        // port.
        server = new StubCloudServer(0);
        server.addUser(USER, MD5);
        server.addTableRows("device", new JSONArray().put(new JSONObject().put("deviceId", DEVICE_ID).put("uid", HUB_UID)));
        SocketConfig.SERVER_PORT = server.start();
        // The TLS port is pointed at the same plain port and TLS is switched off, so the client
        // reaches the server whichever port it uses. SocketConfig fields are static and outlive
        // the test, which is why tearDown restores SERVER_TLS.
        SocketConfig.SERVER_TLS_PORT = SocketConfig.SERVER_PORT;
        SocketConfig.SERVER_TLS = false;
        HostManager.saveCurrentServerHost(StubCloudServer.HOST);
        HostManager.saveHost(context, USER, StubCloudServer.HOST);
        MinaSocket.initSocket();
        control = new ControlDevice(context) {
            @Override
            public void onControlDeviceResult(String uid, String deviceId, int resultCode) {
                result.set(resultCode);
            }
        };
    }

    @After
    public void tearDown() {
        control.stopControl();
        MinaSocket.disconnect(MinaSocket.KEY_SERVER);
        SocketConfig.SERVER_TLS = true;
        server.stop();
    }

    /**
     * Polls up to StandInHome.WAIT_MS in 50 ms rounds, idling the main looper each round so
     * callbacks posted to it can run. It returns null on timeout, so callers must assert on the
     * result.
     */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < StandInHome.WAIT_MS / 50 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return ref.get();
    }

    private void logIn() throws InterruptedException {
        // The key request must complete before login. The key is only checked for being non-null.
        final AtomicReference<String> key = new AtomicReference<>();
        new RequestKey(context) {
            @Override
            public void onRequestResult(int r, String k) {
                key.set(k);
            }

            @Override
            public void onRequestResult(String uid, int r, String k) {
            }
        }.requestServerKey(true, USER, false);
        assertNotNull(await(key));
        final AtomicReference<Integer> login = new AtomicReference<>();
        new ClientLogin(context) {
            @Override
            public void onLoginServerResult(String id, int resultCode) {
                login.set(resultCode);
            }
        }.login(LoginParam.getLoginServerParam(USER, MD5, null));
        // Login must answer 0 before any control is sent.
        assertEquals(Integer.valueOf(0), await(login));
    }

    /**
     * Scans every received request and keeps the last one with cmd 15, or returns null if none was
     * sent.
     */
    private JSONObject lastControlRequest() {
        JSONObject last = null;
        for (JSONObject request : server.getReceived()) {
            if (request.optInt("cmd") == 15) {
                last = request;
            }
        }
        return last;
    }

    @Test
    public void turningALightOnSendsItsHubUidAndOrder() throws Exception {
        logIn();

        control.on(HUB_UID, DEVICE_ID);

        // The test waits for the answer before inspecting requests, so the cmd 15 request has
        // already reached the server by then.
        assertEquals(Integer.valueOf(0), await(result));
        JSONObject sent = lastControlRequest();
        assertNotNull("no control request reached the server", sent);
        assertEquals(HUB_UID, sent.getString("uid"));
        assertEquals("on", sent.getString("order"));
        assertEquals(DEVICE_ID, sent.getString("deviceId"));
    }

    @Test
    public void aControlBeforeLoggingInFailsWithoutReachingTheServer() throws Exception {
        // There is no logIn here. The control must end in a non-zero result, and the server must
        // never see a cmd 15 request.
        control.on(HUB_UID, DEVICE_ID);

        assertNotEquals(Integer.valueOf(0), await(result));
        assertEquals(null, lastControlRequest());
    }
}
