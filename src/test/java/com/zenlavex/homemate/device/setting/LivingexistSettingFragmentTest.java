/*
 * Builds the settings page of a presence sensor (type 152) from an intent carrying its Device,
 * then deletes that device's database row while the page stays open. It taps the inspection range
 * and alarm delay rows, pauses and resumes the page, and checks that no activity was started and
 * that the alarm delay row is still visible.
 */
package com.zenlavex.homemate.device.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A presence sensor's settings page whose sensor was removed meanwhile: a tapped row opens
 * nothing, and the next row tapped and the page's return still work.
 */
@RunWith(RobolectricTestRunner.class)
public class LivingexistSettingFragmentTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void rowsOfARemovedSensorOpenNothingAndKeepThePage() throws Exception {
        StandInHome.start();
        String sensorId = StandInHome.addDevice(152, "Presence", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Device sensor = DeviceDao2.getInstance().findByDeviceId(sensorId);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class);
        open.putExtra("device", sensor);
        // The controller is kept, not just the activity, so the same page can later be paused and
        // resumed through it.
        ActivityController<BaseDeviceSettingActivity> controller = Robolectric.buildActivity(BaseDeviceSettingActivity.class, open).setup();
        BaseDeviceSettingActivity settings = controller.get();
        StandInHome.idle();

        // The page still holds the Device from its intent while the database no longer has it; the
        // next line proves the delete took effect.
        DeviceDao2.getInstance().deleteDevice(sensor);
        assertNull(DeviceDao2.getInstance().findByDeviceId(sensorId));
        settings.findViewById(R.id.inspectionRange).performClick();
        settings.findViewById(R.id.alarmDelay).performClick();
        controller.pause().resume();
        StandInHome.idle();

        // getNextStartedActivity returns null only when no start was recorded, so this covers both
        // taps at once.
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.alarmDelay).getVisibility());
    }
}
