/*
 * Checks the update prompt for a scanned product id that has no local description. After login
 * with no devices added, the test opens DeviceScannedResultActivity with a model, a mac and
 * isSpecial=true, then taps Next. It expects the latest dialog to show the update_version_tips
 * text.
 */
package com.zenlavex.homemate.device.manage.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A scanned product id that this app has no description for (the isSpecial launch of
 * ActivityNavigator) tells a logged-in user to update the app when Next is tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceScannedResultActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void unknownProductIdAsksForAnUpdate() throws Exception {
        StandInHome.start();
        assertEquals(0, StandInHome.login());
        Intent scanned = new Intent(RuntimeEnvironment.getApplication(), DeviceScannedResultActivity.class)
                .putExtra("model", "p0000000000000000000000000000099")
                .putExtra("mac", "00:11:22:33:44:55")
                .putExtra("isSpecial", true);
        DeviceScannedResultActivity result = Robolectric.buildActivity(DeviceScannedResultActivity.class, scanned).setup().get();

        result.findViewById(R.id.nextButton).performClick();
        // Lets the click's posted work run before the latest dialog is read.
        StandInHome.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        // withText searches the dialog's whole decor view; a null result means no view shows the
        // tip.
        assertNotNull(StandInHome.withText(dialog.getWindow().getDecorView(), result.getString(R.string.update_version_tips)));
    }
}
