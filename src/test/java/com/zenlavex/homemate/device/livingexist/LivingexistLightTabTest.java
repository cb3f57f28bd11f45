package com.zenlavex.homemate.device.livingexist;

import static org.junit.Assert.assertEquals;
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
 * A presence sensor host's light tab, picked the first time, takes the page: the presence view
 * is hidden, not left under the light view.
 */
@RunWith(RobolectricTestRunner.class)
public class LivingexistLightTabTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void firstLightTabHidesThePresenceView() throws Exception {
        StandInHome.start();
        String sensorId = StandInHome.addDevice(152, "Presence", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());

        Activity securityHost = Robolectric.buildActivity(Activity.class).setup().get();
        SecurityPresenter2.getInstance3().openDevice(securityHost, DeviceDao2.getInstance().findByDeviceId(sensorId));
        Intent started = shadowOf(securityHost).getNextStartedActivity();
        LivingexistHostActivity page = Robolectric.buildActivity(LivingexistHostActivity.class, started).setup().get();
        StandInHome.idle();

        page.findViewById(R.id.title_tab_right).performClick();
        StandInHome.idle();
        Fragment presence = page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LivingexistPeopleFragment).findFirst().orElseThrow();
        assertTrue("the presence view is still shown under the light view", presence.isHidden());
    }
}
