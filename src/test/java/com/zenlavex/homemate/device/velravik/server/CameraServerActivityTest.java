/*
 * Opens CameraServerActivity the way Flutter code does, through FlutterSide.openNativePage with an
 * empty argument map, then builds the activity from the Intent that was started. The test seeds
 * one camera with a model and a uid, gives the same token and secret to the platform account and
 * to the app server's config row, and logs in. It then polls until the list adapter holds one
 * item, and searches the app server's request log for the cmd 148 token request.
 */
package com.zenlavex.homemate.device.velravik.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.flutter.FlutterSide;

import org.json.JSONArray;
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
 * asks the app's server for the family's camera token (cmd 148), logs the camera SDK in on the
 * platform with it and lists the camera with its cloud state from the platform.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraServerActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void theCameraIsListedAfterTheSdkLogsInWithTheFamilysToken() throws Exception {
        StandInHome.start();
        String uid = "vr0000000000000000000005";
        // SC12 is passed as the model; the uid field links this device to the platform camera
        // added next.
        StandInHome.setDeviceField(StandInHome.addDevice(14, "Hall camera", StandInHome.ROOM_1, "SC12"), "uid", uid);
        StandInHome.platform().addCamera(uid, "Hall camera", 1, "1");
        // token1 and secret1 match the config row below, so the pair the app gets from cmd 148 is
        // the platform account's pair.
        StandInHome.platform().setAccount("token1", "secret1", "vu-1");
        StandInHome.server().addTableRows("cameraPlatformConfig", new JSONArray().put(new JSONObject()
                .put("familyId", StandInHome.FAMILY_ID).put("accessToken", "token1").put("tokenSecret", "secret1")));
        assertEquals(0, StandInHome.login());

        FlutterSide.openNativePage(CameraServerActivity.class.getName(), new HashMap<String, Object>());
        // The page is started through the application, so the Intent is read from the
        // application's shadow.
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        CameraServerActivity activity = Robolectric.buildActivity(CameraServerActivity.class, intent).setup().get();

        ListView list = activity.findViewById(R.id.lv_camera_list);
        assertTrue("the camera was not listed",
                StandInHome.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        JSONObject tokenRequest = null;
        // Each match overwrites tokenRequest, so the last cmd 148 request is the one checked.
        for (JSONObject request : StandInHome.server().getReceived()) {
            if (request.optInt("cmd") == 148) {
                tokenRequest = request;
            }
        }
        assertNotNull("no token request", tokenRequest);
        assertEquals(StandInHome.FAMILY_ID, tokenRequest.getString("familyId"));
        // The listed item must be the Device whose uid is the platform camera's.
        assertEquals(uid, ((Device) list.getAdapter().getItem(0)).getUid());
    }
}
