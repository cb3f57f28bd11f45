/*
 * Shows the low-version tip as a fragment dialog on a bare FragmentActivity, finds it among the
 * activity's fragments, checks its message and that its OK button removes it. Running pending
 * transactions makes the tip's fragment exist before the search; idling the looper after the click
 * lets the dismissal's transaction finish before isAdded is read.
 */
package com.zenlavex.homemate.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenlavex.homemate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A MixPad whose system is too old for a feature gets the "upgrade the MixPad" tip; its button
 * closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class LowSystemVersionDialogTest {

    @Test
    public void tipNamesTheMixPadAndItsButtonClosesIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        LowSystemVersionUtil.showLowSystemVersionDialog(activity);
        activity.getSupportFragmentManager().executePendingTransactions();

        // The loop keeps the last matching fragment; null after it means the tip was never added.
        LowSystemVersionUtil.LowSystemVersionDialog tip = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LowSystemVersionUtil.LowSystemVersionDialog) {
                tip = (LowSystemVersionUtil.LowSystemVersionDialog) fragment;
            }
        }
        assertNotNull(tip);
        Dialog dialog = tip.getDialog();
        assertTrue(dialog.isShowing());
        // The expected message is built from the same format resource filled with the MixPad name,
        // so the check holds in whatever locale the test runs.
        String expected = activity.getString(R.string.low_system_version_dialog_msg, activity.getString(R.string.mixpad));
        assertEquals(expected, ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());

        dialog.findViewById(R.id.okButton).performClick();
        ShadowLooper.idleMainLooper();

        // False once the dismissal has removed the fragment from its manager.
        assertFalse(tip.isAdded());
    }
}
