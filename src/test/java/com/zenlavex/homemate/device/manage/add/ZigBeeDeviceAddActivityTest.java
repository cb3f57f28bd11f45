/*
 * Chains the ZigBee add screen to the search screen through the StandInHome server. After Next is
 * tapped, the test polls until an activity start is recorded. It then scans the server's received
 * requests for the cmd 5 open request and checks its type and familyId. Last, it builds the search
 * screen from the captured intent, pushes one cmd 37 report and expects the count to read the
 * success string with "1".
 */
package com.zenlavex.homemate.device.manage.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.util.DeviceAddHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Adding a ZigBee switch to a family with a MixPad (its ZigBee hub): the add screen's next button
 * asks the family's hubs to open their network (cmd 5 to the stand-in server); on the answer the
 * search screen opens, and the hub's new-device report (cmd 37) shows the switch as found.
 */
@RunWith(RobolectricTestRunner.class)
public class ZigBeeDeviceAddActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void nextOpensTheHubsNetworkAndTheSearch() throws Exception {
        StandInHome.start();
        StandInHome.addDevice(114, "MixPad", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Intent intent = DeviceAddHelper.getNextIntent(RuntimeEnvironment.getApplication(), DeviceAddHelper.SCHEME_SWITCH_DEFAULT)
                .putExtra("add_device_scheme", DeviceAddHelper.SCHEME_SWITCH_DEFAULT)
                .putExtra("deviceTypeName", "Switch");
        // setup() runs create through resume so the next button is wired before it is clicked.
        ZigBeeDeviceAddActivity page = Robolectric.buildActivity(ZigBeeDeviceAddActivity.class, intent).setup().get();
        page.findViewById(R.id.nextButton).performClick();
        Intent search = null;
        long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
        // getNextStartedActivity consumes the recorded intent, so the loop stops on the first
        // non-null result and keeps it.
        while (search == null && System.currentTimeMillis() < end) {
            StandInHome.idle();
            search = Shadows.shadowOf(page).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("the search screen was not opened", search);
        assertEquals(AddZigBeeActivity.class.getName(), search.getComponent().getClassName());
        JSONObject open = null;
        // Keeps the last cmd 5 request found, so if the hubs were asked more than once, the latest
        // request is the one checked.
        for (JSONObject request : StandInHome.server().getReceived()) {
            if (request.optInt("cmd") == 5) {
                open = request;
            }
        }
        assertNotNull("the hubs were not asked to open their network", open);
        assertEquals("open", open.getString("type"));
        assertEquals(StandInHome.FAMILY_ID, open.getString("familyId"));

        // the hub reports the switch that joined its network
        AddZigBeeActivity searching = Robolectric.buildActivity(AddZigBeeActivity.class, search).setup().get();
        // Both timestamps use one reading of the clock, so createTime equals updateTime.
        long now = System.currentTimeMillis();
        StandInHome.server().push(new JSONObject().put("cmd", 37).put("uid", StandInHome.HUB_UID)
                .put("device", new JSONArray().put(new JSONObject()
                        .put("deviceId", "dnew0000000000000000000000000001").put("uid", StandInHome.HUB_UID)
                        .put("deviceType", 2).put("deviceName", "New switch").put("extAddr", "00124b00ffffffff")
                        .put("endpoint", 1).put("delFlag", 0).put("createTime", now).put("updateTime", now))));
        TextView found = searching.findViewById(R.id.addDeviceNum);
        end = System.currentTimeMillis() + StandInHome.WAIT_MS;
        // Waits for any text at all rather than a specific value; the assertion then requires the
        // success string formatted with "1".
        while (found.getText().length() == 0 && System.currentTimeMillis() < end) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        assertEquals(String.format(searching.getString(R.string.vicenter_add_search_device_success), "1"),
                found.getText().toString());
    }
}
