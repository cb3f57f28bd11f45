package com.zenlavex.homemate.device.velravik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.sharedPreferences.CameraHomeDriftPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The camera page's homepage-drift button: turning it on for one camera turns it off for the
 * other cameras of the room, also for a camera that has no status row.
 */
@RunWith(RobolectricTestRunner.class)
public class VelravikDeviceVideoActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void driftOnForOneCameraTurnsItOffForTheOtherCameraOfTheRoom() throws Exception {
        StandInHome.start();
        String shown = StandInHome.addDevice(14, "Door camera", StandInHome.ROOM_1);
        String other = StandInHome.addDevice(14, "Yard camera", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        DeviceStatusDao.getInstance().deleteByColumn("deviceId", other);
        CameraHomeDriftPrefs.setCameraHomeDriftShown(other, true);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VelravikDeviceVideoActivity.class);
        intent.putExtra("device", DeviceDao2.getInstance().findByDeviceId(shown));
        Activity page = Robolectric.buildActivity(VelravikDeviceVideoActivity.class, intent).setup().get();
        page.findViewById(R.id.tv_homepage_drift).performClick();
        StandInHome.idle();

        assertTrue(CameraHomeDriftPrefs.isCameraHomeDriftShown(shown));
        assertFalse(CameraHomeDriftPrefs.isCameraHomeDriftShown(other));
    }
}
