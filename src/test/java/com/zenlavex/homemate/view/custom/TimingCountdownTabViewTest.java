/*
 * Builds the two-tab header on a bare activity, names the tabs, selects the first from code and
 * then taps the second. The listener hears both selections, the one set from code and the tap, and
 * after the tap only the second tab is selected.
 */
package com.zenlavex.homemate.view.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zenlavex.homemate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimingCountdownTabViewTest {

    /** Tapping the second tab selects it and tells the page position 1 (countdown). */
    @Test
    public void tapOnSecondTabSelectsItAndReportsPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimingCountdownTabView tabView = new TimingCountdownTabView(activity);
        activity.setContentView(tabView);
        List<Integer> positions = new ArrayList<>();
        // Records each reported position in order.
        tabView.setOnTabSelectedListener(positions::add);
        tabView.initName("All", "Abnormal");
        // Selecting from code is reported too, which gives the 0 in the expected list.
        tabView.setSelectedPosition(0);

        TimingCountdownTab second = tabView.findViewById(R.id.countdownTopTab);
        second.performClick();

        assertEquals(List.of(0, 1), positions);
        assertTrue(second.isTabSelected());
        assertFalse(((TimingCountdownTab) tabView.findViewById(R.id.timingTopTab)).isTabSelected());
        // initName's second name labels the countdown tab.
        assertEquals("Abnormal", second.getName().toString());
    }
}
