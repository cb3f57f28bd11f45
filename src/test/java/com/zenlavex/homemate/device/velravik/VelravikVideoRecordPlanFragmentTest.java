/*
 * Checks the plan fragment's weekday conversion in both directions, and that WeekRepeatView agrees
 * with it. toWeekMask turns a weekday list into the int mask the view takes, toWeekdayList turns a
 * mask back into days, and the view's select listener reports its mask after a tap. The private
 * toWeekMask is reached through reflection, so renaming it or changing its List parameter breaks
 * the lookup.
 */
package com.zenlavex.homemate.device.velravik;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.velravik.sdk.device.constant.Weekday;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.WeekRepeatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A camera's record plan repeating on Monday: the week row shows Monday, saving it unchanged keeps
 * Monday, and a day tapped on the row is saved with it.
 */
@RunWith(RobolectricTestRunner.class)
public class VelravikVideoRecordPlanFragmentTest {

    @Test
    public void mondayPlanIsShownAndSavedOnMonday() throws Exception {
        // A bare fragment that is never attached; only its conversion methods are used.
        VelravikVideoRecordPlanFragment fragment = new VelravikVideoRecordPlanFragment();
        Method toWeekMask = VelravikVideoRecordPlanFragment.class.getDeclaredMethod("toWeekMask", List.class);
        toWeekMask.setAccessible(true);
        int loaded = (int) toWeekMask.invoke(fragment, Collections.singletonList(Weekday.Monday));
        // Round trip: Monday's mask reads back as Monday alone.
        assertEquals(Collections.singletonList(Weekday.Monday), fragment.toWeekdayList(loaded));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeekRepeatView week = new WeekRepeatView(activity);
        week.refresh(loaded, true);
        assertEquals("yes", week.findViewById(R.id.timeRepeatMonCheckBox).getTag());
        int[] selected = new int[1];
        // The one-element array lets the lambda store the mask the view reports.
        week.setOnSelectWeekListener(mask -> selected[0] = mask);
        week.findViewById(R.id.timeRepeatFriCheckBox).performClick();
        // The Friday tap is added to the loaded Monday, and the result lists days in week order.
        assertEquals(Arrays.asList(Weekday.Monday, Weekday.Friday), fragment.toWeekdayList(selected[0]));
    }
}
