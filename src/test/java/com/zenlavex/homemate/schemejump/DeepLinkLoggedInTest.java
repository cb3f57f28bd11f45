package com.zenlavex.homemate.schemejump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.util.JsonUtil2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A link from another app names a device of the logged-in user (origin=2) while the Flutter home
 * has not yet fetched its launch data: the device waits in the launch data, and the Flutter home
 * gets it (with its room) when it asks for getLaunchData.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkLoggedInTest {

    @After
    public void stop() throws Exception {
        StandInHome.stop();
    }

    @Test
    public void deviceLinkReachesFlutterHomeThroughLaunchData() throws Exception {
        StandInHome.start();
        String lamp = StandInHome.addDevice(21, "Range hood", StandInHome.ROOM_2);
        assertEquals(0, StandInHome.login());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        // a link for another account is dropped: nothing is queued or started
        new DeepLinkHandler(page).processUri(link("someone-else", lamp), false, false);
        new DeepLinkHandler(page).processUri(link(StandInHome.userId(), lamp), false, true);
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(page.isFinishing());

        Map<String, Object> ask = new HashMap<>();
        ask.put("action", "getLaunchData");
        ask.put("serial", 41L);
        FlutterSide.send("app_setting", ask);
        Map<String, Object> reply = FlutterSide.awaitReply(41L);
        assertNotNull("no launch data came back", reply);
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> data = (List<Map<String, Object>>) JsonUtil2.getMap("message", reply).get("data");
        assertEquals(1, data.size());
        assertEquals(lamp, data.get(0).get("deviceId"));
        assertEquals(StandInHome.FAMILY_ID, data.get(0).get("familyId"));
        assertEquals(StandInHome.ROOM_2, data.get(0).get("roomId"));
    }

    private static Uri link(String userId, String deviceId) {
        return new Uri.Builder().scheme("app").authority("link")
                .appendQueryParameter("origin", "2").appendQueryParameter("userId", userId)
                .appendQueryParameter("familyId", StandInHome.FAMILY_ID)
                .appendQueryParameter("deviceId", deviceId).build();
    }
}
