package com.zenlavex.homemate.device.velravik.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.flutter.FlutterSide;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * The camera cloud service list, opened as a native page: for the family's Velravik camera it
 * asks the app's server for the family's camera token (cmd 148) and logs the camera SDK in; with
 * no camera platform here the SDK login fails and the list stays empty.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraServerActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void aCameraAsksForTheTokenAndTheFailedSdkLoginLeavesTheListEmpty() throws Exception {
        StandInHome.start();
        StandInHome.addDevice(14, "Hall camera", StandInHome.ROOM_1, "SC12");
        StandInHome.server().addReply(148, new JSONObject().put("accessToken", "token1").put("tokenSecret", "secret1"));
        assertEquals(0, StandInHome.login());

        FlutterSide.openNativePage(CameraServerActivity.class.getName(), new HashMap<String, Object>());
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        CameraServerActivity activity = Robolectric.buildActivity(CameraServerActivity.class, intent).setup().get();

        ListView list = activity.findViewById(R.id.lv_camera_list);
        long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
        while (list.getAdapter() == null && System.currentTimeMillis() < end) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        JSONObject tokenRequest = null;
        for (JSONObject request : StandInHome.server().getReceived()) {
            if (request.optInt("cmd") == 148) {
                tokenRequest = request;
            }
        }
        assertNotNull("no token request", tokenRequest);
        assertEquals(StandInHome.FAMILY_ID, tokenRequest.getString("familyId"));
        assertNotNull("the list was not shown", list.getAdapter());
        assertEquals(0, list.getAdapter().getCount());
    }
}
