/*
 * Hosts CocoPersonalFragment in a bare FragmentActivity, clicks its messageSetting view and reads
 * the Intent the activity started from Robolectric's shadow of it.
 */
package com.zenlavex.homemate.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.infopush.MessageSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The personal page: its message setting row opens the message settings.
 */
@RunWith(RobolectricTestRunner.class)
public class CocoPersonalFragmentTest {

    @Test
    public void theMessageSettingRowOpensTheMessageSettings() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CocoPersonalFragment page = new CocoPersonalFragment();
        // commitNow attaches the fragment synchronously, so getView is not null on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        // performClick runs the view's click listener directly, with no touch events.
        page.getView().findViewById(R.id.messageSetting).performClick();

        assertEquals(MessageSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
