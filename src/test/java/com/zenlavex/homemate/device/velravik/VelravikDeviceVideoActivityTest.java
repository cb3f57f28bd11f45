/*
 * Sets up two cameras in one room through StandInHome, where only the shown camera has a
 * cameraInfo row and, after login, the other has no status row, and marks the other camera's drift
 * as on. It opens the camera page by tapping the camera view on the home screen, turns drift on
 * there, and checks the prefs for both cameras.
 */
package com.zenlavex.homemate.device.velravik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.sharedPreferences.CameraHomeDriftPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import flutter.camera.platform.CameraPlatformView;

/**
 * The camera page (a tap on the camera's card on the Flutter home) and its homepage-drift button:
 * turning it on for one camera turns it off for the other cameras of the room, also for a camera
 * that has no status row.
 */
@RunWith(RobolectricTestRunner.class)
public class VelravikDeviceVideoActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void driftOnForOneCameraTurnsItOffForTheOtherCameraOfTheRoom() throws Exception {
        // Both devices are added to ROOM_1 before login, so the sync brings in both cameras of the
        // same room.
        StandInHome.start();
        String shown = StandInHome.addDevice(14, "Door camera", StandInHome.ROOM_1);
        String other = StandInHome.addDevice(14, "Yard camera", StandInHome.ROOM_1);
        // The cameraInfo row is added only for the shown camera.
        StandInHome.server().addTableRows("cameraInfo", new JSONArray().put(new JSONObject()
                .put("cameraInfoId", "c0000000000000000000000000000001").put("uid", StandInHome.HUB_UID)
                .put("deviceId", shown).put("type", 3).put("delFlag", 0)
                .put("createTime", System.currentTimeMillis()).put("updateTime", System.currentTimeMillis())));
        assertEquals(0, StandInHome.login());
        // Deleting the status row after login is what makes the other camera one without a status
        // row.
        DeviceStatusDao.getInstance().deleteByColumn("deviceId", other);
        // Set on first, so the later false check shows it was really turned off and is not just
        // the default.
        CameraHomeDriftPrefs.setCameraHomeDriftShown(other, true);
        // the engine starts on consent at launch, before the main screen that hosts the home
        FlutterSide.engine();
        Robolectric.buildActivity(MainActivity.class).setup();

        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", shown);
        params.put("isDark", "false");
        // Both values go in as strings; a tap on the platform view starts the camera page.
        FlutterSide.createPlatformView(CameraPlatformView.VIEW_TYPE, 1, params).getView().performClick();
        // The page is started from the application context rather than from an activity, so the
        // intent is read from the application's shadow.
        Intent live = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VelravikDeviceVideoActivity.class.getName(), live.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(VelravikDeviceVideoActivity.class, live).setup().get();
        page.findViewById(R.id.tv_homepage_drift).performClick();
        // Runs the work the drift click posted before the prefs are read.
        StandInHome.idle();

        assertTrue(CameraHomeDriftPrefs.isCameraHomeDriftShown(shown));
        // The other camera was on before the click, so false here means the click turned it off.
        assertFalse(CameraHomeDriftPrefs.isCameraHomeDriftShown(other));
    }
}
