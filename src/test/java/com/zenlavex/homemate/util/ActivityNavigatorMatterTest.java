package com.zenlavex.homemate.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * A scanned "MT:" code goes through the Matter decoder: a valid Matter code without the maker's
 * data, and a code that is no Matter payload, end in the scan-failed toast and close the scan
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityNavigatorMatterTest {

    @Test
    public void aMatterCodeThatIsNoPayloadEndsInTheFailureToast() {
        Activity scan = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(ActivityNavigator.handleMatterPayload(scan, "MT:NOTACODE"));
        ShadowLooper.idleMainLooper();
        assertEquals(scan.getString(R.string.qr_scanning_failed_tip), text(ShadowToast.getLatestToast().getView()));
        assertTrue(scan.isFinishing());

        Activity scanAgain = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(ActivityNavigator.handleMatterPayload(scanAgain, "MT:Y.K9042C00KA0648G00"));
        assertTrue(scanAgain.isFinishing());
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = text(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
