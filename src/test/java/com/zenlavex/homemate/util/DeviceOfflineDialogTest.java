/*
 * Drives the offline dialog the way a tap on an offline device would: a bare Robolectric activity
 * hosts it, the test finds the "how to fix" button in the dialog's view tree by its label, clicks
 * it, and checks which activity the host was asked to start. Finally the started intent itself is
 * used to build and set up the tips page, so that page must be able to start from what the dialog
 * put in the intent.
 */
package com.zenlavex.homemate.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.device.CocoDeviceOfflineTipsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Tapping an offline device shows the offline dialog; its "how to fix" button opens the offline
 * tips page when the device has no how-to-fix dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceOfflineDialogTest {

    @Test
    public void howToFixOpensTheOfflineTipsPage() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();

        DialogHelper.showDeviceOfflineDialog(home, false);
        // Runs anything the helper posted to the main looper, so a dialog shown from a posted task
        // is already showing when the latest dialog is fetched.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The button is matched by its text from the host's resources, not by an id.
        View howToFix = find(dialog.getWindow().getDecorView(), home.getString(R.string.how_to_fix));
        assertNotNull(howToFix);
        howToFix.performClick();

        // Null here would mean the click started nothing, and the next line would throw.
        Intent opened = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(CocoDeviceOfflineTipsActivity.class.getName(), opened.getComponent().getClassName());
        Robolectric.buildActivity(CocoDeviceOfflineTipsActivity.class, opened).setup();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the label, or null when
     * none does; contentEquals compares characters, so styled text with the same characters still
     * matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
