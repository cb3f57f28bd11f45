/*
 * Stores an offline humidistat in the local database, opens FastControlActivity for it and waits
 * until the popup fragment disables its dehumidify button. It then marks the device online and
 * pauses and resumes the Activity so the popup is shown again. Last, it waits for the dehumidify
 * and automatic buttons to be enabled. waitFor polls because the status is read off the main
 * thread: each round sleeps and then drains the main looper so posted UI updates run.
 */
package com.zenlavex.homemate.device.humidistat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.flutter.device.FastControlActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * The humidistat popup (type 144) of a device that was offline when it opened: once the device is
 * back online, the popup shown again offers its modes again, automatic included.
 */
@RunWith(RobolectricTestRunner.class)
public class HumidistatFragmentTest {

    @After
    public void closeDatabase() {
        // Runs after every test, so the database used by the inserts below is released before the
        // next test begins.
        BaseDao2.releaseDatabase();
    }

    @Test
    public void autoModeIsOfferedAgainWhenBackOnline() throws Exception {
        Device humidistat = new Device();
        humidistat.setDeviceId("humidistat");
        humidistat.setUid("hubA");
        humidistat.setExtAddr("00124b0000000001");
        humidistat.setDeviceName("Humidistat");
        humidistat.setDeviceType(144);
        DeviceDao2.getInstance().insertBoList(Collections.singletonList(humidistat));
        // The default status row is written first and its online flag then set to 0, the value
        // this test treats as offline, which shows as the disabled button below.
        DeviceStatusDao.getInstance().insertDefault(humidistat);
        DeviceStatusDao.getInstance().setOnlineByDeviceId("humidistat", 0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FastControlActivity.class);
        intent.putExtra("device", humidistat);
        ActivityController<FastControlActivity> controller = Robolectric.buildActivity(FastControlActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is taken as the Activity's first fragment; the cast fails if anything else
        // sits at index 0.
        HumidistatFragment popup = (HumidistatFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        View view = popup.getDialog().getWindow().getDecorView();
        View dehumidify = view.findViewById(R.id.btn_dehumidifyin);
        // The status can reach the view after setup returns, so the test waits for the disabled
        // button rather than checking at once.
        assertTrue(waitFor(() -> !dehumidify.isEnabled()));

        DeviceStatusDao.getInstance().setOnlineByDeviceId("humidistat", 1);
        // Pausing and resuming makes the popup show again, which is when the test expects the new
        // online value to be read.
        controller.pause().resume();
        assertTrue(waitFor(dehumidify::isEnabled));
        assertTrue(view.findViewById(R.id.btn_auto).isEnabled());
    }

    /** The status is read on a pool thread and shown through the main looper. */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives at most 250 rounds of a 20 ms sleep, about 5 seconds, each followed by a
        // main-looper drain. The condition is checked before each round, so one that is already
        // true costs no sleep.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more after the loop, so a condition that became true in the last round still
        // counts.
        return done.getAsBoolean();
    }
}
