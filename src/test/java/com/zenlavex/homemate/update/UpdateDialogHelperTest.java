/*
 * Shows UpdateDialogHelper's dialog on a bare FragmentActivity and reads it through ShadowDialog
 * after draining the main looper. The helper's choices rest on static flags in AppConstants and on
 * its static pendingUpdate. Static fields keep their values from one test into the next, so the
 * @After method puts them back.
 */
package com.zenlavex.homemate.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.data.AppConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The update dialog: an optional update offers "not now"; while an alarm is on screen it waits. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogHelperTest {

    @After
    public void reset() {
        AppConstants.alarmShownFlag = false;
        AppConstants.guideShownFlag = false;
        UpdateDialogHelper.pendingUpdate = null;
    }

    /**
     * The one update every test uses: remind type 0, version 100, and content that becomes the
     * dialog's message.
     */
    private static UpdateInfo optionalUpdate() {
        UpdateInfo info = new UpdateInfo();
        info.setId("u1");
        info.setVersion(100);
        info.setRemindType(0);
        info.setContent("Faster start");
        return info;
    }

    @Test
    public void optionalUpdateCanBePutOff() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UpdateDialogHelper.showUpdateDialog(activity, optionalUpdate());
        // The looper is drained before the dialog is read, so anything the call queued on it has
        // run.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Faster start", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(activity.getString(R.string.about_update_now),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(activity.getString(R.string.about_update_not_now),
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        // Tapping "not now" must dismiss the dialog and leave AppConstants.pushEnabledFlag false.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(AppConstants.pushEnabledFlag);
    }

    @Test
    public void updateWaitsWhileAlarmIsShown() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The alarm flag is set before the call, so no dialog may appear; the same UpdateInfo
        // object must be kept as pendingUpdate, and the guide flag must be set.
        AppConstants.alarmShownFlag = true;
        UpdateInfo info = optionalUpdate();
        UpdateDialogHelper.showUpdateDialog(activity, info);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShadowDialog.getLatestDialog());
        assertSame(info, UpdateDialogHelper.pendingUpdate);
        assertTrue(AppConstants.guideShownFlag);
    }
}
