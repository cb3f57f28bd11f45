/*
 * Opens a floor heating device through ActivityTool.openDeviceActivity and checks that the router
 * starts BaseDeviceSettingActivity with a FloorHeatSettingFragment in it. It then clicks the
 * power-off memory switch and waits for the matching request to the server. findSwitch digs the
 * SwitchButtonR out of the civ_power_off_memory item so that the click lands on the switch.
 */
package com.zenlavex.homemate.device.floorheat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.view.custom.SwitchButtonR;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A floor heating (type 300, sub-type 481) opened from the device router lands on its settings
 * page; turning power-off memory on sends "memory" to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FloorHeatSettingFragmentTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * Depth-first search of the view tree: the view itself if it is a SwitchButtonR, otherwise the
     * first one among its children in order, or null when there is none; a null here makes the
     * click throw NullPointerException.
     */
    private static SwitchButtonR findSwitch(View view) {
        if (view instanceof SwitchButtonR) {
            return (SwitchButtonR) view;
        }
        // Leaf views other than a switch fall through to null.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SwitchButtonR found = findSwitch(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void turningPowerOffMemoryOnSendsMemory() throws Exception {
        StandInHome.start();
        String heatId = StandInHome.addDevice(300, "Floor heating", StandInHome.ROOM_1);
        // The sub-type is set before login, so the device read after login carries 481.
        StandInHome.setDeviceField(heatId, "subDeviceType", 481);
        assertEquals(0, StandInHome.login());

        Device device = DeviceDao2.getInstance().findByDeviceId(heatId);
        // The router only starts an activity; the intent is taken from the shadow application and
        // its target class checked.
        ActivityTool.openDeviceActivity(RuntimeEnvironment.getApplication(), device);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BaseDeviceSettingActivity.class.getName(), started.getComponent().getClassName());
        // setup takes the settings activity through create to visible, so its fragments and views
        // exist.
        Activity page = Robolectric.buildActivity(BaseDeviceSettingActivity.class, started).setup().get();
        // Pending work is run before the fragment list is read.
        StandInHome.idle();
        // the floor heating's own settings fragment
        boolean shown = false;
        // shown turns true if any attached fragment is a FloorHeatSettingFragment; the others
        // leave it as it is.
        for (Fragment fragment : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            shown |= fragment instanceof FloorHeatSettingFragment;
        }
        assertTrue(shown);
        findSwitch(page.findViewById(R.id.civ_power_off_memory)).performClick();

        // Matches on the heating's deviceId and on the request's JSON text holding
        // powerdownMemory, so requests for other devices or settings are ignored.
        JSONObject sent = StandInHome.awaitRequestAdvancing(r -> heatId.equals(r.optString("deviceId")) && r.toString().contains("powerdownMemory"));
        assertNotNull(sent);
        // Turning the option on puts the value "memory" in the request.
        assertTrue(sent.toString().contains("\"memory\""));
    }
}
