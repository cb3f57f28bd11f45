package com.zenlavex.homemate.h5plugin.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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

/** An H5 device page turns a lamp on and off through the native bridge. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJsBridgeLampTest {

    @After
    public void stop() throws Exception {
        StandInHome.stop();
    }

    /** What the bridge answers the page. */
    private static final class Answer implements CompletionHandler<String> {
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
    public void pageTurnsALampOnAndOff() throws Exception {
        StandInHome.start();
        String lamp = StandInHome.addDevice(1, "Lamp", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        DeviceJsBridge bridge = new DeviceJsBridge(Robolectric.buildActivity(Activity.class).setup().get(), null);

        for (String action : new String[]{"TurnOn", "TurnOff"}) {
            String order = "TurnOn".equals(action) ? "on" : "off";
            Answer answer = new Answer();
            bridge.deviceControl("{\"deviceId\":\"" + lamp + "\",\"action\":\"" + action + "\"}", answer);
            assertEquals(0, new JSONObject(answer.values.get(0)).getInt("status"));
            JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 15
                    && lamp.equals(r.optString("deviceId")) && order.equals(r.optString("order")));
            assertNotNull("no " + order + " command for the lamp", sent);
        }
    }
}
