/*
 * Reaches the home screen as a user would: after login it builds LaunchActivity, then MainActivity
 * from the intent the launcher started. It sends the tap through DeviceClickHandler. The two
 * channels share an extAddr, and only the white one's endpoint is changed, to 2. The test then
 * searches the fragments of the opened MultipleLightActivity for the one bound to the white
 * channel, and requires its power key to produce a cmd 15 request for that channel.
 */
package com.zenlavex.homemate.device.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.flutter.DeviceClickHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An RGBW lamp reported as two channels at one address (colour 19, colour temperature 38): a home
 * tap on it opens the multi-light page, whose second channel's power key switches that channel.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiChannelLightHomeTapTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void aTwoChannelLampOpensTheMultiLightPage() throws Exception {
        StandInHome.start();
        String colourId = StandInHome.addDevice(19, "Lamp colour", StandInHome.ROOM_1);
        String whiteId = StandInHome.addDevice(38, "Lamp white", StandInHome.ROOM_1);
        // Both channels get the same extAddr before login, like the rest of the seeded data; the
        // colour channel keeps its default endpoint.
        StandInHome.setDeviceField(whiteId, "extAddr", "00124b0000000001");
        StandInHome.setDeviceField(colourId, "extAddr", "00124b0000000001");
        StandInHome.setDeviceField(whiteId, "endpoint", 2);
        assertEquals(0, StandInHome.login());
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        StandInHome.idle();
        // MainActivity is built from the intent the launcher started rather than directly, so it
        // gets whatever extras the launch step put there.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        StandInHome.idle();

        // The tap goes to the colour channel, yet the check below looks for the white channel's
        // control, so the page must gather both channels from their shared address.
        DeviceClickHandler.getInstance(main).onDeviceClick(DeviceDao2.getInstance().getDevice(colourId), false);

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MultipleLightActivity.class.getName(), opened.getComponent().getClassName());
        MultipleLightActivity page = Robolectric.buildActivity(MultipleLightActivity.class, opened).setup().get();
        StandInHome.idle();
        Fragment white = null;
        // Each fragment's device argument is compared by id; the loop keeps the last match, and
        // white stays null if no fragment is bound to the white channel.
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (whiteId.equals(((Device) fragment.getArguments().getSerializable("device")).getDeviceId())) {
                white = fragment;
            }
        }
        assertNotNull("no control for the second channel", white);
        // a key within half a second of the tap counts as a double tap
        Thread.sleep(600);
        white.getView().findViewById(R.id.onOffBtn).performClick();

        assertNotNull("the channel's power key sent nothing",
                StandInHome.awaitRequestAdvancing(r -> r.optInt("cmd") == 15 && whiteId.equals(r.optString("deviceId"))));
    }
}
