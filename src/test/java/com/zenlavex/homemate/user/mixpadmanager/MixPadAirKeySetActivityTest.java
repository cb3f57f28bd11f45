/*
 * Builds MixPadAirKeySetActivity from an intent holding a Device read from DeviceDao2 and the
 * mixpad_voice_call_bind_key extra. It then checks that the page is still open after setup and
 * that its title is select_key.
 */
package com.zenlavex.homemate.user.mixpadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.view.custom.NavigationBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A MixPad's key page for voice-call binding (MixPadAirKeySetActivity), opened as the voice-call
 * setting's "bind key" opens it, for a user logged in against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MixPadAirKeySetActivityTest {

    @Before
    public void setUp() throws Exception {
        // Started here and stopped in tearDown, so each test runs between exactly one start and
        // one stop.
        StandInHome.start();
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void voiceCallBindOpensTheKeyPageOfTheMixPad() throws Exception {
        // The device is added before login so that DeviceDao2 can return it afterwards.
        String mixPadId = StandInHome.addDevice(114, "Hall MixPad", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Device mixPad = DeviceDao2.getInstance().getDevice(mixPadId);
        Intent intent = new Intent().putExtra("device", mixPad)
                .putExtra("mixpad_voice_call_bind_key", "mixpad_voice_call_bind_value");

        MixPadAirKeySetActivity keys = Robolectric.buildActivity(MixPadAirKeySetActivity.class, intent).setup().get();

        // After setup, the page must still be open with these extras.
        assertFalse(keys.isFinishing());
        NavigationBar bar = keys.findViewById(R.id.nbTitle);
        assertEquals(keys.getString(R.string.select_key), bar.getTitleTextView().getText().toString());
    }
}
