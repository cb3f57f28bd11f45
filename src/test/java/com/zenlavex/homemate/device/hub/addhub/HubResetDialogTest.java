/*
 * Builds the already-bound page with Robolectric, clicks its reset link and drains the main looper
 * so the dialog's fragment is added. It then finds the HubResetDialog among the page's fragments
 * and compares the dialog's warning text with the lock's reset string resource.
 */
package com.zenlavex.homemate.device.hub.addhub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.smartlock.ble.BleDeviceBindedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "how to reset" link of the Bluetooth lock's "already bound" page opens the reset dialog
 * with the lock's reset warning, which the page gives before the dialog is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class HubResetDialogTest {

    @Test
    public void warningGivenBeforeShowIsShown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BleDeviceBindedActivity.class);
        // The extras are put on the intent before buildActivity, so the page has them from
        // onCreate onward.
        intent.putExtra("is_ble_binded", true);
        intent.putExtra("familyId", "f0000000000000000000000000000002");
        BleDeviceBindedActivity page = Robolectric.buildActivity(BleDeviceBindedActivity.class, intent).setup().get();
        page.findViewById(R.id.tv_how_to_reset).performClick();
        // A dialog fragment is added through a transaction posted to the main looper; without
        // idling, the fragment list below would not yet hold it.
        shadowOf(Looper.getMainLooper()).idle();

        HubResetDialog dialog = null;
        // Keeps the last HubResetDialog found; if there is none, dialog stays null and the test
        // ends with an exception at the lookup below.
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HubResetDialog) {
                dialog = (HubResetDialog) fragment;
            }
        }
        TextView warning = dialog.getDialog().findViewById(R.id.tv_warning);
        assertEquals(page.getString(R.string.ble_lock_reset_warning), warning.getText().toString());
    }
}
