/*
 * Builds switches on a bare activity and taps them with performClick, recording what each listener
 * hears. SwitchButton starts on; while clickChangeState is on, a tap flips it, swaps which of the
 * on and off images is visible and reports the new state. With clickChangeState off a tap is still
 * reported, but the state stays, so the page has to set it itself.
 */
package com.zenlavex.homemate.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.SwitchButtonR;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings pages' on/off switch: a tap flips it and tells the listener the new state; with
 * clickChangeState off the page decides and the switch stays.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchButtonTest {

    @Test
    public void tapTogglesAndReportsTheNewState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwitchButton button = new SwitchButton(activity);
        List<Boolean> reported = new ArrayList<>();
        // The listener gets the switch itself as its first argument.
        button.setOnSwitchButtonOnOffListener((view, v, isOn) -> {
            assertSame(button, view);
            reported.add(isOn);
        });

        assertTrue(button.isOn());
        button.performClick();
        assertFalse(button.isOn());
        // Off shows only the off image, so the on image is gone.
        assertEquals(View.VISIBLE, button.findViewById(R.id.offImageView).getVisibility());
        assertEquals(View.GONE, button.findViewById(R.id.onImageView).getVisibility());
        button.performClick();
        assertTrue(button.isOn());

        button.setClickChangeState(false);
        button.performClick();
        assertTrue(button.isOn());
        // The three reports are false, true, and then true again from the tap that left the switch
        // on.
        assertEquals(3, reported.size());
        assertEquals(Boolean.FALSE, reported.get(0));
        assertEquals(Boolean.TRUE, reported.get(2));
    }

    /** The older SwitchButtonR is the same switch; its listener gets it as SwitchButtonR. */
    @Test
    public void olderNameHandsItselfToItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwitchButtonR button = new SwitchButtonR(activity);
        List<SwitchButtonR> seen = new ArrayList<>();
        // The cast gives the lambda SwitchButtonR's own listener type, so its first parameter is
        // typed SwitchButtonR.
        button.setOnSwitchButtonOnOffListener((SwitchButtonR.OnSwitchButtonOnOffListener) (view, v, isOn) -> seen.add(view));
        // Starting off means one tap turns it on.
        button.setIsOn(false);
        button.performClick();
        assertTrue(button.isOn());
        assertSame(button, seen.get(0));
    }
}
