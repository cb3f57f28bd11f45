/*
 * Builds ActionSwitchActivity from a device and an action with a given command, then presses back
 * and reads the Action handed back. open and pressBack hold the setup and result reading both
 * tests share, and pressBack also asserts RESULT_OK.
 */
package com.zenlavex.homemate.device.action;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Picking a switch's action for a scene: the screen opens with the action being edited, a tap on
 * the switch flips its command, and back hands the edited action to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionSwitchActivityTest {

    /**
     * Device and action share the id dev1, so the result's deviceId can be checked against it.
     */
    private ActionSwitchActivity open(String command) {
        Device device = new Device();
        device.setDeviceId("dev1");
        device.setUid("hub1");
        Action action = new Action();
        action.setDeviceId("dev1");
        action.setCommand(command);
        Intent intent = new Intent().putExtra("device", device).putExtra("action", action);
        return Robolectric.buildActivity(ActionSwitchActivity.class, intent).setup().get();
    }

    private Action pressBack(ActionSwitchActivity activity) {
        activity.onBackPressed();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The edited action is read under the same action key the page was opened with.
        return (Action) shadow.getResultIntent().getSerializableExtra("action");
    }

    @Test
    public void tapTurnsOnActionIntoOff() {
        ActionSwitchActivity activity = open("on");

        activity.findViewById(R.id.onOffImageView).performClick();
        Action result = pressBack(activity);

        assertEquals("off", result.getCommand());
        // value1 is 1 in both tests although open never sets it, so the page fills it in itself.
        assertEquals(1, result.getValue1());
        assertEquals("dev1", result.getDeviceId());
    }

    @Test
    public void untouchedActionComesBackUnchanged() {
        // No tap here: back alone must keep the off command.
        Action result = pressBack(open("off"));

        assertEquals("off", result.getCommand());
        assertEquals(1, result.getValue1());
    }
}
