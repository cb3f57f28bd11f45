/*
 * Drives ModelSelectPopup inside a bare Robolectric activity. An anonymous subclass records the
 * index passed to onConfirmed. The popup is shown at an index, and the confirm view is clicked in
 * the popup window that Robolectric saw open last.
 */
package com.zenlavex.homemate.device.magiccube;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;

import com.zenlavex.homemate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The code-set picker of the remote match page opens on the set shown; confirming it without
 * turning the wheel picks that set.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelSelectPopupTest {

    @Test
    public void confirmingWithoutTurningTheWheelPicksTheSetShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous class write to it. The value -1 means onConfirmed
        // never ran.
        int[] picked = {-1};
        ModelSelectPopup picker = new ModelSelectPopup(activity, Arrays.asList(3001, 3002, 3003)) {
            @Override
            public void onConfirmed(int selectedIndex) {
                picked[0] = selectedIndex;
            }
        };
        // Index 2 is the third set, 3003, and the same index is expected back without the wheel
        // being moved.
        picker.showPopup(2);

        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        window.getContentView().findViewById(R.id.confirm_tv).performClick();
        assertEquals(2, picked[0]);
    }
}
