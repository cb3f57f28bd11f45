/*
 * Checks DeviceJsBridge.deviceControl against StandInHome with a curtain and a lamp in ROOM_1.
 * Each call's JSON answer is captured by an Answer and its status read, 0 on success and 1 on
 * failure as asserted here. The server's received requests are then searched for the command the
 * call should cause. The bridge is built on a bare Activity with a null second argument, right
 * after login, with no other page opened first.
 */
package com.zenlavex.homemate.h5plugin.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenlavex.homemate.StandInHome;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import wendu.dsbridge.CompletionHandler;

/**
 * An H5 device page controls a device through the native bridge, as the first page of a fresh app
 * process.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJsBridgeControlTest {

    @After
    public void stop() throws Exception {
        StandInHome.stop();
    }

    /** What the bridge answers the page. */
    private static final class Answer implements CompletionHandler<String> {
        /**
         * Each complete call appends one entry, null for the no-argument form, so values.get(0) is
         * the first answer and the size tells how many answers came.
         */
        final List<String> values = new ArrayList<>();

        @Override
        public void complete(String retValue) {
            values.add(retValue);
        }

        @Override
        public void complete() {
            values.add(null);
        }

        @Override
        public void setProgressData(String value) {
        }
    }

    @Test
    public void pageClosesACurtainAndSwitchesALamp() throws Exception {
        StandInHome.start();
        String curtain = StandInHome.addDevice(34, "Curtain", StandInHome.ROOM_1);
        String lamp = StandInHome.addDevice(1, "Lamp", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        DeviceJsBridge bridge = new DeviceJsBridge(Robolectric.buildActivity(Activity.class).setup().get(), null);

        // a device the family does not have: a failure, and nothing is sent
        Answer unknown = new Answer();
        bridge.deviceControl("{\"deviceId\":\"d9999999999999999999999999999999\",\"action\":\"TurnOff\"}", unknown);
        // Read at once without waiting, so the failure must be answered before deviceControl
        // returns.
        assertEquals(1, new JSONObject(unknown.values.get(0)).getInt("status"));

        // Captured before the curtain call, so the lambda below accepts only a request that was
        // not already there.
        List<JSONObject> sentBefore = StandInHome.server().getReceived();
        Answer off = new Answer();
        bridge.deviceControl("{\"deviceId\":\"" + curtain + "\",\"action\":\"TurnOff\"}", off);
        assertEquals(0, new JSONObject(off.values.get(0)).getInt("status"));
        // A null result means no matching request was seen, hence the null check below.
        JSONObject sent = StandInHome.awaitRequest(r -> !sentBefore.contains(r) && curtain.equals(r.optString("deviceId")));
        assertTrue("no command for the curtain", sent != null);

        // a lamp is turned on and off (cmd 15)
        for (String action : new String[]{"TurnOn", "TurnOff"}) {
            // TurnOn maps to "on" and TurnOff to "off". The lambda captures this effectively final
            // local, which is why it is declared fresh on each pass.
            String order = "TurnOn".equals(action) ? "on" : "off";
            Answer answer = new Answer();
            bridge.deviceControl("{\"deviceId\":\"" + lamp + "\",\"action\":\"" + action + "\"}", answer);
            assertEquals(0, new JSONObject(answer.values.get(0)).getInt("status"));
            // Matching cmd, deviceId and order together keeps the first pass's on request from
            // satisfying the second pass's off check.
            assertTrue("no " + order + " command for the lamp", StandInHome.awaitRequest(r -> r.optInt("cmd") == 15
                    && lamp.equals(r.optString("deviceId")) && order.equals(r.optString("order"))) != null);
        }
    }
}
