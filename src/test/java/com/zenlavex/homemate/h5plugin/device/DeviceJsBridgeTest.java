/*
 * Exercises DeviceJsBridge's read-side calls (deviceDiscovery, deviceQuery, sceneDiscovery,
 * nativeViewJump and openUrl). Each call gets the JSON string a page would send, and the JSON the
 * bridge hands back through a CompletionHandler is parsed. Devices and scene rows are added to
 * StandInHome before login. Each answer's status is 0 on success and 1 on failure in these tests.
 * The last test never calls StandInHome.start, yet still gets its answers.
 */
package com.zenlavex.homemate.h5plugin.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenlavex.homemate.StandInHome;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import wendu.dsbridge.CompletionHandler;

/** An H5 device page asks the native bridge for the family's devices and a device's state. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJsBridgeTest {

    @After
    public void stop() throws Exception {
        StandInHome.stop();
    }

    /** What the bridge answers the page. */
    private static final class Answer implements CompletionHandler<String> {
        /**
         * Each complete call appends one entry, null for the no-argument form, so the first answer
         * is values.get(0).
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
    public void pageFindsRoomDevicesAndQueriesOne() throws Exception {
        StandInHome.start();
        // Lamp and Socket share ROOM_1 while Outlet sits in ROOM_2, so a room lookup must give the
        // first two and a family lookup all three.
        String lamp = StandInHome.addDevice(1, "Lamp", StandInHome.ROOM_1);
        String socket = StandInHome.addDevice(1, "Socket", StandInHome.ROOM_1);
        String outlet = StandInHome.addDevice(2, "Outlet", StandInHome.ROOM_2);
        assertEquals(0, StandInHome.login());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // as H5PluginController joins it to the page's DWebView
        DeviceJsBridge bridge = new DeviceJsBridge(page, null);

        Answer discovery = new Answer();
        // the devices of a room (discovery type 2)
        bridge.deviceDiscovery("{\"discoveryType\":2,\"roomId\":\"" + StandInHome.ROOM_1 + "\"}", discovery);
        // Read at once, so discovery must answer before it returns.
        JSONObject found = new JSONObject(discovery.values.get(0));
        assertEquals(0, found.getInt("status"));
        // Ids are checked as substrings of the serialized array, so device order and extra entries
        // do not fail the check; the string is also the assertion message.
        String ids = found.getJSONArray("devices").toString();
        assertTrue(ids, ids.contains(lamp) && ids.contains(socket));

        // the devices of every room of the family (discovery type 0)
        Answer family = new Answer();
        bridge.deviceDiscovery("{\"discoveryType\":0}", family);
        String all = new JSONObject(family.values.get(0)).getJSONArray("devices").toString();
        // Only presence is checked; the type 0 answer may hold more devices than these three.
        assertTrue(all, all.contains(lamp) && all.contains(socket) && all.contains(outlet));

        // the devices of a room for an AllOne page (discovery type 4) whose own device is no longer stored
        Answer allOne = new Answer();
        // d-deleted names no stored device, yet the call must still succeed and list ROOM_1's
        // devices, so a missing page device is not a failure.
        bridge.deviceDiscovery("{\"discoveryType\":4,\"roomId\":\"" + StandInHome.ROOM_1 + "\",\"deviceId\":\"d-deleted\"}", allOne);
        JSONObject listed = new JSONObject(allOne.values.get(0));
        assertEquals(0, listed.getInt("status"));
        String allOneIds = listed.getJSONArray("devices").toString();
        assertTrue(allOneIds, allOneIds.contains(lamp) && allOneIds.contains(socket));

        // one device by its id (discovery type 8), with the hub it hangs under as its host
        Answer byId = new Answer();
        bridge.deviceDiscovery("{\"discoveryType\":8,\"deviceId\":\"" + lamp + "\"}", byId);
        // Only the number of hosts is checked, not which device it is.
        assertEquals(1, new JSONObject(byId.values.get(0)).getJSONArray("hosts").length());

        Answer query = new Answer();
        bridge.deviceQuery("{\"deviceId\":\"" + lamp + "\"}", query);
        JSONObject state = new JSONObject(query.values.get(0));
        assertEquals(0, state.getInt("status"));
        // properties echoes the queried deviceId, tying the state to the lamp.
        assertEquals(lamp, state.getJSONObject("properties").getString("deviceId"));

        // the page forgot the deviceId: it is answered with a failure
        Answer noId = new Answer();
        bridge.deviceQuery("{}", noId);
        // A size of 1 shows the failure is answered exactly once.
        assertEquals(1, noId.values.size());
        assertEquals(1, new JSONObject(noId.values.get(0)).getInt("status"));
    }

    @Test
    public void pageFindsTheFamilyScenes() throws Exception {
        StandInHome.start();
        // The same millisecond time is used for the row's createTime and updateTime.
        long now = System.currentTimeMillis();
        // The scene row is added before login, as the devices are in the other test.
        StandInHome.server().addTableRows("scene", new JSONArray().put(new JSONObject()
                .put("sceneNo", "sc000000000000000000000000000001").put("sceneName", "Movie")
                .put("familyId", StandInHome.FAMILY_ID).put("roomId", StandInHome.ROOM_1)
                .put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        assertEquals(0, StandInHome.login());
        DeviceJsBridge bridge = new DeviceJsBridge(Robolectric.buildActivity(Activity.class).setup().get(), null);

        Answer answer = new Answer();
        // The row was added under FAMILY_ID, so exactly one scene must come back, with its
        // sceneName kept.
        bridge.sceneDiscovery("{\"familyId\":\"" + StandInHome.FAMILY_ID + "\"}", answer);
        JSONObject found = new JSONObject(answer.values.get(0));
        assertEquals(0, found.getInt("status"));
        JSONArray scenes = found.getJSONArray("scenes");
        assertEquals(1, scenes.length());
        assertEquals("Movie", scenes.getJSONObject(0).getString("sceneName"));
    }

    @Test
    public void pageIsAnsweredForAJumpAndAnEmptyUrl() throws Exception {
        // No StandInHome.start here; tearDown still calls stop.
        DeviceJsBridge bridge = new DeviceJsBridge(Robolectric.buildActivity(Activity.class).setup().get(), null);

        Answer jump = new Answer();
        // setting is the only action tried; status 0 shows the jump was accepted.
        bridge.nativeViewJump("{\"action\":\"setting\"}", jump);
        assertEquals(1, jump.values.size());
        assertEquals(0, new JSONObject(jump.values.get(0)).getInt("status"));

        // no url to open: the page is answered with a failure
        Answer open = new Answer();
        // An empty url string counts as no url: the call answers status 1 and opens nothing.
        bridge.openUrl("{\"url\":\"\"}", open);
        assertEquals(1, open.values.size());
        assertEquals(1, new JSONObject(open.values.get(0)).getInt("status"));
    }
}
