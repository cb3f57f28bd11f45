/*
 * Drives the hub's device search screen with new-device reports pushed from the StandInHome
 * server, then checks the count line. Each test starts the server, adds a type-114 device to a
 * room and logs in. It then opens AddZigBeeActivity for the "Switch" type and pushes cmd 37
 * messages. Finally it polls the count TextView until the text matches the formatted success
 * string or WAIT_MS runs out. joined builds one device record for those messages, and tearDown
 * pairs with the start() call each test makes.
 */
package com.zenlavex.homemate.device.manage.add;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A ZigBee search that finds two switches of one kind and a sensor together lists all three; a
 * switch that the hub reports a second time is still counted once.
 */
@RunWith(RobolectricTestRunner.class)
public class AddZigBeeActivityTest {

    /**
     * Runs after every test, passed or failed, so the StandInHome.start() in each test is always
     * matched by a stop.
     */
    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void twoSwitchesAndASensorShowAsThree() throws Exception {
        StandInHome.start();
        // The hub device is added before login so it is already present when login runs; login
        // must return 0 for the test to go on.
        StandInHome.addDevice(114, "MixPad", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Intent search = new Intent(RuntimeEnvironment.getApplication(), AddZigBeeActivity.class)
                .putExtra("deviceTypeName", "Switch");
        // setup() takes the activity through create, start and resume, so the screen is live
        // before any report is pushed.
        AddZigBeeActivity searching = Robolectric.buildActivity(AddZigBeeActivity.class, search).setup().get();

        // Four records but only three distinct deviceIds, so the expected count is 3, not 4.
        JSONArray found = new JSONArray()
                .put(joined("dnew0000000000000000000000000001", 2, "Switch 1", "00124b0000000001"))
                .put(joined("dnew0000000000000000000000000002", 2, "Switch 2", "00124b0000000002"))
                .put(joined("dnew0000000000000000000000000003", 26, "Sensor", "00124b0000000003"))
                // the first switch reported again
                .put(joined("dnew0000000000000000000000000001", 2, "Switch 1", "00124b0000000001"));
        // Each record goes out in its own cmd 37 message, unlike the second test, where two
        // records share one message.
        for (int i = 0; i < found.length(); i++) {
            StandInHome.server().push(new JSONObject().put("cmd", 37).put("uid", StandInHome.HUB_UID)
                    .put("device", new JSONArray().put(found.getJSONObject(i))));
        }
        TextView count = searching.findViewById(R.id.addDeviceNum);
        String three = String.format(searching.getString(R.string.vicenter_add_search_device_success), "3");
        long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
        // Polls without failing on timeout: idle() runs pending work and the 20 ms sleep yields to
        // other threads; the assertEquals below reports a miss.
        while (!three.contentEquals(count.getText()) && System.currentTimeMillis() < end) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        // After the count first reads 3, about 25 × 20 ms = 500 ms more of idling lets a late
        // duplicate land. If it were counted, the text would move to 4 and the assertion would
        // fail.
        for (int i = 0; i < 25; i++) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        assertEquals(three, count.getText().toString());
    }

    @Test
    public void twoSwitchesInOneReportShowAsTwo() throws Exception {
        StandInHome.start();
        StandInHome.addDevice(114, "MixPad", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Intent search = new Intent(RuntimeEnvironment.getApplication(), AddZigBeeActivity.class)
                .putExtra("deviceTypeName", "Switch");
        AddZigBeeActivity searching = Robolectric.buildActivity(AddZigBeeActivity.class, search).setup().get();

        // Two records in one device array of a single message, so the count must reflect every
        // entry in the array, not one per message.
        StandInHome.server().push(new JSONObject().put("cmd", 37).put("uid", StandInHome.HUB_UID)
                .put("device", new JSONArray()
                        .put(joined("dnew0000000000000000000000000001", 2, "Switch 1", "00124b0000000001"))
                        .put(joined("dnew0000000000000000000000000002", 2, "Switch 2", "00124b0000000002"))));
        TextView count = searching.findViewById(R.id.addDeviceNum);
        String two = String.format(searching.getString(R.string.vicenter_add_search_device_success), "2");
        long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
        while (!two.contentEquals(count.getText()) && System.currentTimeMillis() < end) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        assertEquals(two, count.getText().toString());
    }

    /**
     * Only deviceId, type, name and extAddr vary; uid is always the hub's, endpoint 1, delFlag 0,
     * and both timestamps the same current time.
     */
    private static JSONObject joined(String deviceId, int deviceType, String name, String extAddr) throws Exception {
        long now = System.currentTimeMillis();
        return new JSONObject().put("deviceId", deviceId).put("uid", StandInHome.HUB_UID)
                .put("deviceType", deviceType).put("deviceName", name).put("extAddr", extAddr)
                .put("endpoint", 1).put("delFlag", 0).put("createTime", now).put("updateTime", now);
    }
}
