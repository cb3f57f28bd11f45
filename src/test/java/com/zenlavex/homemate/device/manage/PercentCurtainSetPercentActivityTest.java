/*
 * Builds the mode page straight from an intent holding a bare device and a mode, with no login or
 * database. It then takes the first SeekBar and the first TextView under the content view and
 * moves the bar to check that the label follows.
 */
package com.zenlavex.homemate.device.manage;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.FrequentlyMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A percent curtain's frequently-used mode: the bar starts at the stored opening (a new mode fully
 * open) and its label follows the bar, with the all-off / all-on words at the ends.
 */
@RunWith(RobolectricTestRunner.class)
public class PercentCurtainSetPercentActivityTest {

    /**
     * Depth-first search in layout order that returns the first view of the type, including the
     * starting view itself, or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void barShowsTheModeOpeningAndLabelFollowsIt() {
        Device device = new Device();
        device.setDeviceId("c1");
        device.setUid("u1");
        FrequentlyMode mode = new FrequentlyMode();
        mode.setFrequentlyModeId("m1");
        mode.setDeviceId("c1");
        // value1 30 is the stored opening the bar must start at.
        mode.setValue1(30);
        Intent intent = new Intent().putExtra("device", device).putExtra("frequentlyMode", mode);
        PercentCurtainSetPercentActivity activity = Robolectric.buildActivity(PercentCurtainSetPercentActivity.class, intent)
                .setup().get();
        View root = activity.findViewById(android.R.id.content);
        SeekBar bar = find(root, SeekBar.class);
        // The first TextView in layout order is taken as the label, so any text view placed before
        // it would be read instead.
        TextView label = find(root, TextView.class);

        assertEquals(30, bar.getProgress());
        assertEquals("30%", label.getText().toString());
        // setProgress from code still fires the bar's change listener, which updates the label; at
        // 0 and 100 the label shows words instead of a percent.
        bar.setProgress(0);
        assertEquals(activity.getString(R.string.all_off), label.getText().toString());
        bar.setProgress(100);
        assertEquals(activity.getString(R.string.all_on), label.getText().toString());
    }
}
