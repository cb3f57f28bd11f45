/*
 * Adds a light of type 1 with the MixPad D model and subDeviceType 10, logs in and opens its
 * settings page, whose power-on row must start the power-state page. That page is built twice from
 * the same started intent: the first copy is saved untouched and must finish with no cmd 185 among
 * the server's received requests; the second picks the off row and saves, and the first
 * deviceSettings entry of the cmd 185 request is checked before polling until the page finishes.
 * Two helpers press whichever save view the bar wired and scan received requests by cmd.
 */
package com.zenlavex.homemate.device.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A MixPad D light's state after power returns, from its settings page: the power-on row opens the
 * picker; saving untouched closes it without a request, picking "off" and saving sends the
 * power_status setting (cmd 185) to the stand-in server and closes on its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class PowerStateActivityTest {

    /** The model the app gives a MixPad D's lights. */
    private static final String MIXPAD_D_MODEL = "VirtualModelidForMixpadD";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void powerOffStateIsSentFromTheSettingsPage() throws Exception {
        StandInHome.start();
        // The four-argument addDevice also takes the model.
        String lightId = StandInHome.addDevice(1, "Light", StandInHome.ROOM_1, MIXPAD_D_MODEL);
        StandInHome.setDeviceField(lightId, "subDeviceType", 10);
        assertEquals(0, StandInHome.login());
        Device light = DeviceDao2.getInstance().getDevice(lightId);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class);
        open.putExtra("device", light);
        BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, open).setup().get();
        View row = settings.findViewById(R.id.cv_power_default_state);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        Intent started = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(PowerStateActivity.class.getName(), started.getComponent().getClassName());

        // the mistake: saving without a choice sends nothing and closes
        PowerStateActivity untouched = Robolectric.buildActivity(PowerStateActivity.class, started).setup().get();
        save(untouched);
        StandInHome.idle();
        // find scans every request received so far, so null means the untouched save sent no cmd
        // 185 at all.
        assertNull(find(185));
        assertTrue(untouched.isFinishing());

        // A second page is built from the same intent, so it starts without the choice the test is
        // about to make.
        PowerStateActivity page = Robolectric.buildActivity(PowerStateActivity.class, started).setup().get();
        page.findViewById(R.id.rl_switch_power_state_off).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_switch_power_state_off).getVisibility());
        save(page);
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 185);
        assertNotNull("the power-on state never reached the server", sent);
        JSONObject param = sent.getJSONArray("deviceSettings").getJSONObject(0);
        assertEquals(lightId, param.getString("deviceId"));
        assertEquals("power_status", param.getString("paramId"));
        // The off row is expected to be sent as paramValue "1".
        assertEquals("1", param.getString("paramValue"));
        // Polls for at most WAIT_MS, running StandInHome.idle() and sleeping 20 ms each turn; the
        // loop can end on timeout, so the assertion after it is what fails the test.
        long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
        while (!page.isFinishing() && System.currentTimeMillis() < end) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        assertTrue(page.isFinishing());
    }

    /** The navigation bar's save, whichever of its right views the page shows. */
    private static void save(PowerStateActivity page) {
        // The text view is pressed only if it exists and has a click listener; otherwise the image
        // view is pressed.
        View text = page.findViewById(R.id.right_tv);
        (text != null && text.hasOnClickListeners() ? text : page.findViewById(R.id.right_iv)).performClick();
    }

    /**
     * Returns the first received request with that cmd, in list order, or null; optInt gives 0 for
     * a missing cmd, so such requests never match a nonzero cmd.
     */
    private static JSONObject find(int cmd) {
        for (JSONObject request : StandInHome.server().getReceived()) {
            if (request.optInt("cmd") == cmd) {
                return request;
            }
        }
        return null;
    }
}
