/*
 * Tests the camera SDK's MQTT callbacks in three cases. The first builds a full login: StandInHome
 * with one camera, a loopback REST server that answers every call with resultCode 1003, and a
 * camera account config for the family. Syncing cameras then logs the SDK in, and a simulated
 * refused connection must log it out again. The other two tests call callbacks directly on fresh
 * MqttMangerUtils instances. They check that a subscription failure does not throw and that an
 * unparsable token refresh still leaves an IoT reconnect pending.
 */
package com.zenlavex.fenrofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrofen.sdk.FenrofenUser;
import com.fenrofen.sdk.mqtt.MqttMangerUtils;
import com.sun.net.httpserver.HttpServer;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.device.fenrofen.FenrofenSyncManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.net.SocketFactory;

import mqtt.CustomerMqttCallBack;
import mqtt.MqttClientWrapper;
import mqtt.MqttOptions;
import mqtt.TokenRefreshCallback;

/**
 * An MQTT notice reaches the app's listener of the camera SDK: after the app logged the SDK in
 * (cmd 148 and the loopback REST server), the broker refusing the account's connection (reason
 * 4, "bad user name or password") is the account logged in on another phone, and the listener
 * ends the SDK session.
 */
@RunWith(RobolectricTestRunner.class)
public class FenrofenMqttMessageListenerTest {

    private HttpServer rest;

    @After
    public void tearDown() {
        // rest stays null in tests that never create it, or when a test fails before doing so.
        if (rest != null) {
            rest.stop(0);
        }
        // Stops StandInHome after each test, including the tests that did not start it.
        StandInHome.stop();
    }

    @Test
    public void aRefusedMqttLoginEndsTheSdkSession() throws Exception {
        StandInHome.start();
        StandInHome.addDevice(14, "Camera", StandInHome.ROOM_1, "b7f6a21d367c4bf59333ed0e944a3ab3");
        rest = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        rest.createContext("/", exchange -> {
            byte[] body = "{\"resultCode\":\"1003\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        rest.start();
        // Points the family's camera account at the loopback REST server, so the SDK's REST calls
        // get the fixed 1003 reply.
        StandInHome.server().addFenrofenConfig(StandInHome.FAMILY_ID, "http://127.0.0.1:" + rest.getAddress().getPort(),
                "cam@example.com", 17, "token-1");
        // The home login must return 0 before the camera sync can run.
        assertEquals(0, StandInHome.login());
        FenrofenSdkHelper.getInstance().init(com.zenlavex.homemate.common.ViHomeProApp.getInstance(), false);
        new FenrofenSyncManager().syncCameras(StandInHome.FAMILY_ID);
        long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
        // The SDK login completes asynchronously, so the loop idles StandInHome until isLogin
        // turns true or WAIT_MS passes.
        while (!FenrofenUser.getInstance().isLogin() && System.currentTimeMillis() < end) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        assertTrue("the SDK did not log in", FenrofenUser.getInstance().isLogin());

        // what the MQTT client reports for the user connection the broker refused
        new CustomerMqttCallBack(MqttMangerUtils.getInstance()).connectFailed(null,
                new Exception("Bad user name or password (4)"));
        // Runs the work that the connection failure queued, so isLogin reflects it when checked.
        StandInHome.idle();

        assertFalse(FenrofenUser.getInstance().isLogin());
    }

    @Test
    public void aFailedUserSubscriptionWithoutIotInfoIsOnlyLogged() {
        // Passes as long as no exception escapes; the fresh manager has no IoT info set.
        new CustomerMqttCallBack(new MqttMangerUtils()).subscribeFailed(null, new Exception("refused"));
    }

    @Test
    public void anUnreadableTokenRefreshStillSchedulesTheIotReconnect() {
        MqttMangerUtils manager = new MqttMangerUtils();
        MqttOptions options = new MqttOptions();
        options.host = "tcp://127.0.0.1:1883";
        options.clientId = "c1";
        options.socketFactory = SocketFactory.getDefault();
        // A client for a local broker address, built only so the manager has an IoT connection to
        // schedule a reconnect for.
        manager.iotConnection = new MqttClientWrapper(options);

        // A reply that is not JSON is expected to leave iotConnectPending set.
        new TokenRefreshCallback(manager).onSuccess("not json");

        assertTrue("no reconnect was scheduled", manager.iotConnectPending);
    }
}
