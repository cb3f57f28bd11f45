/*
 * device() stores a minimal device row, and open() asks ActivityTool for the intent that device
 * routes to, checks its target, builds the page and checks its last key label. The second test
 * starts the action page for a sensor from a plain activity, taps disarm and reads back the
 * result. No server is started; the database is released after each test.
 */
package com.zenlavex.homemate.device.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.action.ActionSecurityActivity;
import com.zenlavex.homemate.smartscene.manager.DeviceSetSceneButtonActivity;
import com.zenlavex.homemate.util.ActivityTool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

/**
 * The device router opens the key pages of the five-key and seven-key scene panels and of the
 * scene button, which show each unbound key by its number; a security sensor's action page in a
 * scene hands back the picked arm or disarm action.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneKeyPanelPagesTest {

    @After
    public void closeDatabase() {
        // Releases the database the DAOs opened, so each test begins without the previous test's
        // rows.
        BaseDao2.releaseDatabase();
    }

    /**
     * Stores one device under uid hubA with the given id and type, named "Panel " plus the type.
     */
    private static Device device(String deviceId, int type) {
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setUid("hubA");
        device.setDeviceName("Panel " + type);
        device.setDeviceType(type);
        DeviceDao2.getInstance().insertBoList(Collections.singletonList(device));
        return device;
    }

    private static Activity open(Device device, Class<? extends Activity> expected, int keys) {
        Intent intent = ActivityTool.getDeviceIntent(RuntimeEnvironment.getApplication(), device);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(expected, intent).setup().get();
        assertFalse(page.isFinishing());
        // The last key's name view is found by resource name: for n keys it is panel_tv(2n-1), for
        // example panel_tv9 for five keys and panel_tv13 for seven.
        int lastKeyName = page.getResources().getIdentifier("panel_tv" + (2 * keys - 1), "id", page.getPackageName());
        // The last key, unbound, must show its own number.
        assertEquals(String.valueOf(keys), ((TextView) page.findViewById(lastKeyName)).getText().toString());
        return page;
    }

    @Test
    public void routerOpensTheScenePanelKeyPages() {
        open(device("five", 50), DeviceSetFiveKeySceneActivity.class, 5);
        open(device("seven", 51), DeviceSetSevenKeySceneActivity.class, 7);
        // The scene button's page is checked for seven keys as well.
        open(device("button", 15), DeviceSetSceneButtonActivity.class, 7);
    }

    @Test
    public void securitySensorActionPageReturnsThePickedAction() {
        Activity scene = Robolectric.buildActivity(Activity.class).setup().get();
        Device smokeSensor = device("smoke", 27);
        // The call must return true and start the action page.
        assertTrue(ActivityTool.openSelectExecutiveActionActivity(scene, null, 1, 0, smokeSensor, null));
        Intent started = Shadows.shadowOf(scene).getNextStartedActivity();
        assertEquals(ActionSecurityActivity.class.getName(), started.getComponent().getClassName());

        ActionSecurityActivity page = Robolectric.buildActivity(ActionSecurityActivity.class, started).setup().get();
        page.findViewById(R.id.rl_action_disalarm).performClick();
        ShadowActivity shadow = Shadows.shadowOf(page);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Picking disarm must finish the page with RESULT_OK and return an action whose command is
        // "disalarm".
        assertEquals("disalarm", ((Action) shadow.getResultIntent().getSerializableExtra("action")).getCommand());
    }
}
