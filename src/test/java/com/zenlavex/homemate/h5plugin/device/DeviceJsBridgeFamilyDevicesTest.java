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

/** An H5 page asks the native bridge for all the devices of the family (discovery type 0). */
@RunWith(RobolectricTestRunner.class)
public class DeviceJsBridgeFamilyDevicesTest {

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
    public void pageFindsTheDevicesOfEveryRoom() throws Exception {
        StandInHome.start();
        String lamp = StandInHome.addDevice(1, "Lamp", StandInHome.ROOM_1);
        String dimmer = StandInHome.addDevice(0, "Dimmer", StandInHome.ROOM_1);
        String outlet = StandInHome.addDevice(2, "Outlet", StandInHome.ROOM_2);
        assertEquals(0, StandInHome.login());
        DeviceJsBridge bridge = new DeviceJsBridge(Robolectric.buildActivity(Activity.class).setup().get(), null);

        Answer answer = new Answer();
        bridge.deviceDiscovery("{\"discoveryType\":0}", answer);
        JSONObject found = new JSONObject(answer.values.get(0));
        assertEquals(0, found.getInt("status"));
        String devices = found.getJSONArray("devices").toString();
        assertTrue(devices, devices.contains(lamp) && devices.contains(dimmer) && devices.contains(outlet));
    }
}
