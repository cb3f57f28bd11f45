/*
 * Runs requests made by UserRequestManager and FenrofenUser against a loopback HttpServer, which
 * setUp makes apiServer point at. Each test sets answer before sending, and both served paths
 * reply with that text; the firmware path also records the raw query string so the sent parameters
 * can be checked. With the main looper paused, the waits pump it every 20 ms until a callback
 * stores a result or StandInHome.WAIT_MS passes. tearDown stops the server and resets the static
 * server address, the debug flag and the logged-in user.
 */
package com.fenrofen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceAlarmMessage;
import com.fenrofen.sdk.bean.DeviceUpgradeInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.ICheckNewFirmwareForDevCallback;
import com.fenrofen.sdk.callback.IDeviceAlarmMessagesCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.utils.Logger;
import com.sun.net.httpserver.HttpServer;
import com.zenlavex.homemate.StandInHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A device request made through the SDK's own request manager, answered by a loopback server
 * that FenrofenSmartSdk.apiServer points at. No user is logged in where signed params are built:
 * their login fields use a native string lookup (Mrmr) that the JVM has no library for.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UserRequestManagerLoopbackTest {
    private HttpServer server;
    /**
     * Set on the server thread and read on the test thread, hence the AtomicReference.
     */
    private final AtomicReference<String> query = new AtomicReference<>();
    /**
     * Must be assigned before a request is sent, because the handlers read it only when the
     * request arrives.
     */
    private String answer;

    /**
     * Either info or error is set by the callback, and waitForAnswer stops at whichever arrives
     * first.
     */
    private final AtomicReference<DeviceUpgradeInfo> info = new AtomicReference<>();
    private final AtomicReference<String> error = new AtomicReference<>();

    /**
     * An error is stored as "code:message", such as "1003:device unknown", so a test can match the
     * code by prefix.
     */
    private final ICheckNewFirmwareForDevCallback callback = new ICheckNewFirmwareForDevCallback() {
        @Override
        public void onSuccess(DeviceUpgradeInfo upgradeInfo) {
            info.set(upgradeInfo);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            error.set(errorCode + ":" + errorMsg);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is then written into apiServer.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v1/app/msg/alert/list", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // The firmware check's parameters arrive in the query string, not the body, so the raw
        // query is kept for the assertions.
        server.createContext("/v3/app/device/upgrade/version/get", exchange -> {
            query.set(exchange.getRequestURI().getRawQuery());
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        FenrofenSmartSdk.apiServer = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
        FenrofenSmartSdk.apiServer = "";
        Logger.debug = false;
        FenrofenUser.getInstance().setUserInfo(null);
    }

    /**
     * Returns on a result, on an error or on timeout, without failing itself. A timeout then shows
     * up in the test's own asserts as a missing answer.
     */
    private void waitForAnswer() throws InterruptedException {
        long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
        while (info.get() == null && error.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void firmwareCheckSendsTheDeviceAndParsesTheUpgradeOffer() throws Exception {
        answer = "{\"resultCode\":\"1001\",\"result\":{\"newVersion\":\"2.1.7\",\"forceUpgrade\":true,"
                + "\"upgradeUrl\":\"http://127.0.0.1/fw.bin\"}}";

        // Version 2.1.0 and license LIC42 must both appear in the sent query, along with a
        // signature parameter.
        UserRequestManager.getInstance().getDeviceVersion("2.1.0", "LIC42", "7", callback, FenrofenUser.getInstance());
        waitForAnswer();

        assertNotNull("no answer: " + error.get(), info.get());
        assertEquals("2.1.7", info.get().getNewVersion());
        assertTrue(info.get().isForceUpgrade());
        assertTrue(query.get(), query.get().contains("licenseID=LIC42"));
        assertTrue(query.get(), query.get().contains("versionID=2.1.0"));
        assertTrue(query.get(), query.get().contains("signature="));
    }

    @Test
    public void aServerRefusalReachesTheCallerWithItsCode() throws Exception {
        // resultCode 1003 is a refusal: no upgrade info is delivered, and the caller gets code
        // 1003 with the server's message.
        answer = "{\"resultCode\":\"1003\",\"errorMsg\":\"device unknown\"}";

        UserRequestManager.getInstance().getDeviceVersion("2.1.0", "LIC42", "7", callback, FenrofenUser.getInstance());
        waitForAnswer();

        assertEquals(null, info.get());
        assertNotNull(error.get());
        assertTrue(error.get(), error.get().startsWith("1003:"));
    }

    @Test
    public void aDaysAlarmsReachTheCallerWhenTheAnswerNamesNoUser() throws Exception {
        // The answer carries deviceName and uuid at top level, no user fields, and one alert. The
        // caller must still get a one-message list and a camera named Camera.
        answer = "{\"resultCode\":\"1001\",\"deviceName\":\"Camera\",\"uuid\":\"u7\","
                + "\"alertMsg\":[{\"msgID\":501,\"deviceID\":7,\"createDate\":\"2026-01-01 08:05:10\"}]}";
        AtomicReference<List<DeviceAlarmMessage>> alarms = new AtomicReference<>();
        AtomicReference<CameraInfo> camera = new AtomicReference<>();

        FenrofenUser.getInstance().getAlertMsg(7L, 0, "20260101", new IDeviceAlarmMessagesCallback() {
            @Override
            public void onSuccess(List<DeviceAlarmMessage> messages, CameraInfo cameraInfo) {
                camera.set(cameraInfo);
                alarms.set(messages);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                error.set(errorCode + ":" + errorMsg);
            }
        });
        // Waits on alarms rather than info, which is why waitForAnswer is not reused here.
        long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
        while (alarms.get() == null && error.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertNotNull("no answer: " + error.get(), alarms.get());
        assertEquals(1, alarms.get().size());
        assertEquals("Camera", camera.get().getDeviceName());
    }

    @Test
    public void aSettersLoggedRequestParametersLeaveOutTheUserToken() {
        Logger.debug = true;
        UserInfo user = new UserInfo();
        user.setUserID(42);
        user.setCountryCode("US");
        user.setUserToken("tok-5f2a9c");
        FenrofenUser.getInstance().setUserInfo(user);

        // Called with a logged-in user whose token is known. The callback does nothing, because
        // only the captured log is checked.
        UserRequestManager.getInstance().setMarkTemperature(1, "SN1", 30, FenrofenUser.getInstance(),
                new IStringResultCallback() {
                    @Override public void onSuccess(String result) { }
                    @Override public void onError(int errorCode, String errorMsg) { }
                });

        boolean logged = false;
        // Every captured line must lack the token, and at least one must carry the quoted userID.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.tag + " " + item.msg, item.msg.contains("tok-5f2a9c"));
            logged |= item.msg.contains("\"userID\":\"42\"");
        }
        assertTrue("the request parameters were not logged", logged);
    }
}
