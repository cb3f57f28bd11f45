/*
 * Builds a GGL MixPad's key page from an intent holding the device, then taps panel_v1 and expects
 * UniteSelectBindTypeActivity with keyNo 132. Next it builds that page and taps its scene row,
 * expecting SelectSceneActivity with scene_keypad_id equal to the panel's uid. Robolectric starts
 * no activity by itself, so each step takes the next started intent from the shadow and builds the
 * page from it.
 */
package com.zenlavex.homemate.user.mixpadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.bind.SelectSceneActivity;
import com.zenlavex.homemate.device.bind.UniteSelectBindTypeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A GGL MixPad's key set page (MixPadGGLKeySetActivity, as the MixPad manager's key set opens it
 * for a GGL model): tapping its first key opens the bind type choice for key 132, whose scene row
 * opens the scene picker for the panel.
 */
@RunWith(RobolectricTestRunner.class)
public class MixPadGGLKeySetActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void firstKeyOpensItsBindChoiceAndTheSceneRowOpensThePicker() throws Exception {
        StandInHome.start();
        // The extra "MixPadGGL" argument gives the device the GGL model this page is for.
        String gglId = StandInHome.addDevice(114, "GGL panel", StandInHome.ROOM_1, "MixPadGGL");
        assertEquals(0, StandInHome.login());
        Device ggl = DeviceDao2.getInstance().getDevice(gglId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MixPadGGLKeySetActivity.class)
                .putExtra("device", ggl);
        MixPadGGLKeySetActivity page = Robolectric.buildActivity(MixPadGGLKeySetActivity.class, intent).setup().get();
        // idle runs before each click, so the page's pending setup work is done when the key is
        // tapped.
        StandInHome.idle();

        page.findViewById(R.id.panel_v1).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertNotNull("the key tap opened nothing", started);
        assertEquals(UniteSelectBindTypeActivity.class.getName(), started.getComponent().getClassName());
        // The default of -1 makes a missing keyNo extra fail instead of matching.
        assertEquals(132, started.getIntExtra("keyNo", -1));

        UniteSelectBindTypeActivity choice = Robolectric.buildActivity(UniteSelectBindTypeActivity.class, started).setup().get();
        StandInHome.idle();
        choice.findViewById(R.id.scene_check_ll).performClick();
        Intent picker = shadowOf(choice).getNextStartedActivity();
        assertNotNull("the scene row opened nothing", picker);
        assertEquals(SelectSceneActivity.class.getName(), picker.getComponent().getClassName());
        // The picker must be tied to this panel, which means its scene_keypad_id must equal the
        // device's uid.
        assertEquals(ggl.getUid(), picker.getStringExtra("scene_keypad_id"));
    }
}
