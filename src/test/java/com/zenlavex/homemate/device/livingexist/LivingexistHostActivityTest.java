/*
 * Opens the sensor through SecurityPresenter2's openDevice from a bare Activity, then builds
 * LivingexistHostActivity from the intent it started. Fragments are judged by hidden state: shown
 * returns the first fragment in manager order that is not hidden. After the right title tab is
 * clicked, a visible LivingexistLightFragment is required and every LivingexistPeopleFragment must
 * be hidden.
 */
package com.zenlavex.homemate.device.livingexist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.security.presenter.SecurityPresenter2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A presence sensor host (type 152) opened from the security page: it shows the presence view,
 * and its light tab shows the light view in its place.
 */
@RunWith(RobolectricTestRunner.class)
public class LivingexistHostActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void presencePageShowsPresenceThenLightTab() throws Exception {
        StandInHome.start();
        String sensorId = StandInHome.addDevice(152, "Presence", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());

        // A plain Activity serves as the caller, and the intent openDevice starts is read back
        // from its shadow.
        Activity securityHost = Robolectric.buildActivity(Activity.class).setup().get();
        SecurityPresenter2.getInstance3().openDevice(securityHost, DeviceDao2.getInstance().findByDeviceId(sensorId));
        Intent started = shadowOf(securityHost).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(LivingexistHostActivity.class.getName(), started.getComponent().getClassName());
        LivingexistHostActivity page = Robolectric.buildActivity(LivingexistHostActivity.class, started).setup().get();
        StandInHome.idle();
        assertTrue(shown(page) instanceof LivingexistPeopleFragment);

        page.findViewById(R.id.title_tab_right).performClick();
        StandInHome.idle();
        assertTrue(page.getSupportFragmentManager().getFragments().toString(),
                page.getSupportFragmentManager().getFragments().stream()
                        .anyMatch(f -> f instanceof LivingexistLightFragment && !f.isHidden()));
        // allMatch is also true when no LivingexistPeopleFragment is left, so a removed presence
        // view passes as well as a hidden one.
        assertTrue("the presence view is still shown under the light view", page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LivingexistPeopleFragment).allMatch(Fragment::isHidden));
    }

    /**
     * Returns null when there are no fragments or all are hidden, which then fails the instanceof
     * check.
     */
    private static Fragment shown(LivingexistHostActivity page) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }
}
