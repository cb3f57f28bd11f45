/*
 * Builds the camera action page for a type 14 device, naming the class through
 * DeviceDescUtils.getActionActivityName and giving no action extra. It taps the sleep row, presses
 * back, and reads the Action handed back in the result through the activity's shadow.
 */
package com.zenlavex.homemate.device.fenrofen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.util.DeviceDescUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A new scene task for a Fenrofen camera: the scene's action picker opens the camera action
 * without an action, and the user picks one. (Its own class: ButterKnife's click debounce is
 * static and outlives one test.)
 */
@RunWith(RobolectricTestRunner.class)
public class FenrofenCameraActionActivityNewActionTest {

    @Test
    public void withoutAnActionPickingSleepHandsBackANewAction() {
        Device device = new Device();
        device.setDeviceId("d0000000000000000000000000000001");
        device.setUid("fenrofen0001");
        device.setDeviceType(14);
        device.setModel("b7f6a21d367c4bf59333ed0e944a3ab3");
        Intent intent = new Intent();
        // The class name on the intent comes from the device, but Robolectric builds
        // FenrofenCameraActionActivity whatever name it holds.
        intent.setClassName(RuntimeEnvironment.getApplication(), DeviceDescUtils.getActionActivityName(device));
        intent.putExtra("device", device);
        FenrofenCameraActionActivity activity = Robolectric.buildActivity(FenrofenCameraActionActivity.class, intent).setup().get();

        activity.findViewById(R.id.layout_sleep).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_sleep_check).getVisibility());
        // Pressing back is what returns the result; without it the result code and intent would
        // not be set.
        activity.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Action picked = (Action) shadowOf(activity).getResultIntent().getSerializableExtra("action");
        // A new action gets the device id from the intent's device and the command "fenrofen set";
        // opening without an action and not tapping gives RESULT_CANCELED instead, as the other
        // class's second case shows.
        assertEquals("d0000000000000000000000000000001", picked.getDeviceId());
        assertEquals("fenrofen set", picked.getCommand());
        assertEquals("{\"118\":1}", picked.getPluseData());
    }
}
