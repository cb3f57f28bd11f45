package com.zenlavex.homemate.device.bathheater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.util.ActivityTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A bath heater (type 145) given a new task: the scene editor opens its action page with no
 * action, as it does for a device whose action has no command yet; the page opens (it threw on
 * an action made with no command) and takes the light the user taps.
 */
@RunWith(RobolectricTestRunner.class)
public class BathHeaterActionActivityTest {

    @Test
    public void aNewTaskOpensThePageWhichTakesAChoice() {
        Device heater = new Device();
        heater.setDeviceId("d0000000000000000000000000000145");
        heater.setUid("a0b1c2d3e4f5");
        heater.setDeviceType(145);
        heater.setDeviceName("Bath heater");
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(ActivityTool.toSelectActionActivity(editor, 1, 0, heater, null));
        Intent started = shadowOf(editor).getNextStartedActivity();
        assertEquals(BathHeaterActionActivity.class.getName(), started.getComponent().getClassName());

        BathHeaterActionActivity page = Robolectric.buildActivity(BathHeaterActionActivity.class, started).setup().get();
        View openLight = page.findViewById(R.id.open_light);
        openLight.performClick();
        assertFalse(page.isFinishing());
        assertEquals(View.VISIBLE, openLight.findViewById(R.id.rightSelected).getVisibility());
    }
}
