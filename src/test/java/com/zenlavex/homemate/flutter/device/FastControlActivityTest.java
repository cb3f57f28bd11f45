/*
 * Opens FastControlActivity for one saved device and checks which of two outcomes it reaches. open
 * writes the device and its default status through the DAOs and passes the device in the "device"
 * extra. It then runs the activity through setup and idles the main looper so any posted work
 * finishes. assertPanelShown reads the first fragment the activity holds. The database is released
 * after each test so the next test starts without the previous rows.
 */
package com.zenlavex.homemate.flutter.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The fast-control panel the home page opens over itself: a heat pump gets its panel; a device
 * the panel doesn't serve closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FastControlActivityTest {

    @After
    public void closeDatabase() {
        // open writes rows through the shared DAOs, so releasing the database here keeps one
        // test's devices out of the next.
        BaseDao2.releaseDatabase();
    }

    private static FastControlActivity open(String deviceId, int type, int subType) {
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setUid("hubA");
        device.setDeviceName(deviceId);
        device.setDeviceType(type);
        device.setSubDeviceType(subType);
        // Both the device row and its status row are written before the activity starts, so
        // anything it looks up through the DAOs finds them.
        DeviceDao2.getInstance().insertBoList(Collections.singletonList(device));
        DeviceStatusDao.getInstance().insertDefault(device);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FastControlActivity.class);
        intent.putExtra("device", device);
        FastControlActivity activity = Robolectric.buildActivity(FastControlActivity.class, intent).setup().get();
        // Idling runs the work that setup posted to the main looper; without it a fragment
        // transaction or a finish could still be pending when the asserts run.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void heatPumpShowsItsPanelAndADoorSensorCloses() {
        assertPanelShown(open("heatPump", 508, 0));

        // The door sensor, type 46, is the case the panel doesn't serve, so the activity must
        // already be finishing.
        assertTrue(open("door", 46, 0).isFinishing());
    }

    private static void assertPanelShown(FastControlActivity activity) {
        // An empty fragment list yields null here, so assertNotNull fails with a clear cause
        // instead of an index exception.
        Fragment panel = activity.getSupportFragmentManager().getFragments().isEmpty() ? null
                : activity.getSupportFragmentManager().getFragments().get(0);
        assertNotNull(panel);
        assertTrue(panel.isAdded());
        assertFalse(activity.isFinishing());
    }
}
