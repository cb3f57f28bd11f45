/*
 * actionIntent builds the intent the scene picker is expected to send, with a type 14 device and
 * an optional action; label reads a row's first child as text. The first case opens with an
 * existing action and checks which row is ticked. It then switches to sleep and, on back, expects
 * the returned action's pluse data to change. The second case opens without an action and expects
 * a cancelled result.
 */
package com.zenlavex.homemate.device.fenrofen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
 * The camera action of a scene (sleep / wake up), as the scene's action picker opens it for a
 * Fenrofen camera.
 */
@RunWith(RobolectricTestRunner.class)
public class FenrofenCameraActionActivityTest {

    private static Intent actionIntent(Action action) {
        Device device = new Device();
        device.setDeviceId("d0000000000000000000000000000001");
        device.setUid("fenrofen0001");
        device.setDeviceType(14);
        device.setModel("b7f6a21d367c4bf59333ed0e944a3ab3");
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), DeviceDescUtils.getActionActivityName(device));
        intent.putExtra("device", device);
        // Leaving the extra out when action is null is how the second case opens the page with no
        // action at all.
        if (action != null) {
            intent.putExtra("action", action);
        }
        return intent;
    }

    private static String label(Activity activity, int rowId) {
        // The row must be a ViewGroup whose first child is a TextView, or the casts throw.
        return ((TextView) ((ViewGroup) activity.findViewById(rowId)).getChildAt(0)).getText().toString();
    }

    @Test
    public void sleepIsPickedAndHandedBack() {
        Action action = new Action();
        // With pluse data "{\"118\":0}" the page is expected to tick wake up; after the sleep tap,
        // the same key is expected to hold 1.
        action.setPluseData("{\"118\":0}");
        Intent intent = actionIntent(action);
        // Confirms that DeviceDescUtils resolves this device to the camera action page before the
        // page is built.
        assertEquals(FenrofenCameraActionActivity.class.getName(), intent.getComponent().getClassName());
        FenrofenCameraActionActivity activity = Robolectric.buildActivity(FenrofenCameraActionActivity.class, intent).setup().get();

        assertEquals(activity.getString(R.string.sleep), label(activity, R.id.layout_sleep));
        assertEquals(activity.getString(R.string.remote_awaken), label(activity, R.id.layout_wake_up));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_wake_up_check).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_sleep_check).getVisibility());

        activity.findViewById(R.id.layout_sleep).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_sleep_check).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_wake_up_check).getVisibility());
        activity.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Action picked = (Action) shadowOf(activity).getResultIntent().getSerializableExtra("action");
        assertEquals("{\"118\":1}", picked.getPluseData());
    }

    @Test
    public void withoutAnActionWakeUpIsShownAndNothingIsHandedBack() {
        FenrofenCameraActionActivity activity = Robolectric.buildActivity(FenrofenCameraActionActivity.class, actionIntent(null)).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_wake_up_check).getVisibility());
        // Back with only the default wake-up tick and no tap gives RESULT_CANCELED, while the
        // first case's sleep tap gives RESULT_OK.
        activity.onBackPressed();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
