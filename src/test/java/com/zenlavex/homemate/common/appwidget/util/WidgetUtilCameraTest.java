/*
 * A single test logs in to StandInHome with a camera device and a matching cameraInfo row. It
 * calls WidgetUtil.jumpControl twice, first with a device that has no id and then with the stored
 * camera. It builds the activity from the started intent and polls the main looper until the tip
 * text is filled.
 */
package com.zenlavex.homemate.common.appwidget.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.ys.YsCameraActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A camera tap from the device widget: a Ys camera (camera info type 1, as the login's table read
 * saves it) opens the Ys camera screen, which asks the EZVIZ SDK for the camera and reports that
 * its video failed to load (no EZVIZ cloud here).
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetUtilCameraTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void ysCameraOpensItsScreenWhichReportsTheFailedLoad() throws Exception {
        StandInHome.start();
        // The camera gets device type 14, and noId below gets the same type, so the two jumps
        // differ only in the device id.
        String cameraId = StandInHome.addDevice(14, "Door camera", StandInHome.ROOM_1);
        long now = System.currentTimeMillis();
        // The row must be added before login, so the login's table read stores it. It is attached
        // to the hub's id and carries type 1.
        StandInHome.server().addTableRows("cameraInfo", new JSONArray().put(new JSONObject()
                .put("cameraInfoId", "c0000000000000000000000000000001").put("deviceId", StandInHome.HUB_UID)
                .put("cameraUid", "C12345678").put("type", 1).put("delFlag", 0)
                .put("createTime", now).put("updateTime", now)));
        // Only a login result of 0 passes.
        assertEquals(0, StandInHome.login());
        Application app = RuntimeEnvironment.getApplication();
        Device camera = DeviceDao2.getInstance().findByDeviceId(cameraId);

        Device noId = new Device();
        noId.setDeviceType(14);
        WidgetUtil.jumpControl(app, noId);
        // A device without an id starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        WidgetUtil.jumpControl(app, camera);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(YsCameraActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume with the intent the widget
        // started.
        YsCameraActivity activity = Robolectric.buildActivity(YsCameraActivity.class, intent).setup().get();
        TextView tip = activity.findViewById(R.id.tipTextView);
        long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
        // The main looper is idled every 10 ms until the tip has text or WAIT_MS has passed. An
        // empty tip then fails the comparison below.
        while (tip.getText().length() == 0 && System.currentTimeMillis() < end) {
            StandInHome.idle();
            Thread.sleep(10);
        }
        assertEquals(activity.getString(R.string.camera_video_load_failed), tip.getText().toString());
    }
}
