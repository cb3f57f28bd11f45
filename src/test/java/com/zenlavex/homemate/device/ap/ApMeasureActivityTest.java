package com.zenlavex.homemate.device.ap;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The CO / formaldehyde reading screen that the AP measure choice opens: without the sensor
 * ("entityDevice") it closes itself, starting and stopping no measurement.
 */
@RunWith(RobolectricTestRunner.class)
public class ApMeasureActivityTest {

    @Test
    public void withoutADeviceTheScreenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApMeasureActivity.class)
                .putExtra("deviceTypeName", "CO");
        ActivityController<ApMeasureActivity> controller = Robolectric.buildActivity(ApMeasureActivity.class, intent).setup();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }
}
