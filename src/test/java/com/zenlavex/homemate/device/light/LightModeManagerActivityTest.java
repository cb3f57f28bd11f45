/*
 * Opens a type 502, sub type 1061 light through the router, which lands on the settings page. From
 * there it follows "mode management" to the mode list and on to the editor for a new mode.
 * toastText and find read the first TextView inside the latest toast. count tallies the light's
 * "exec cmd" requests, so the test can check that only one was sent although save was tapped
 * twice.
 */
package com.zenlavex.homemate.device.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.util.ActivityTool;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A light with mode management (type 502, sub type 1061) opened from the device router: its
 * settings page shows "mode management", which opens the mode list; a new mode saved without a
 * name is refused, and saved with a name is sent to the light ("exec cmd" addConfig).
 */
@RunWith(RobolectricTestRunner.class)
public class LightModeManagerActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    private static String toastText() {
        // Fails at once if no toast has been shown.
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        return find(toast.getView()).getText().toString();
    }

    /**
     * Searches depth first in child order and returns the first TextView met; a TextView passed in
     * is returned itself. Returns null when the tree holds none.
     */
    private static TextView find(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The light's "exec cmd" requests the stand-in got. */
    private static int count(String lightId) {
        int count = 0;
        for (JSONObject request : StandInHome.server().getReceived()) {
            if (lightId.equals(request.optString("deviceId")) && "exec cmd".equals(request.optString("order"))) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void addingAModeSendsIt() throws Exception {
        StandInHome.start();
        String lightId = StandInHome.addDevice(502, "Strip", StandInHome.ROOM_1);
        // The sub type is set on the server's device before login, ahead of the phone reading the
        // light.
        StandInHome.setDeviceField(lightId, "subDeviceType", 1061);
        assertEquals(0, StandInHome.login());

        Device light = DeviceDao2.getInstance().findByDeviceId(lightId);
        ActivityTool.openDeviceActivity(RuntimeEnvironment.getApplication(), light);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // For this light the router opens the settings page rather than SingleLightActivity.
        assertEquals(BaseDeviceSettingActivity.class.getName(), started.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, started).setup().get();
        StandInHome.idle();
        View modeManage = settings.findViewById(R.id.mode_manage);
        // The mode management row must be visible before it is clicked, or the click would prove
        // nothing.
        assertEquals(View.VISIBLE, modeManage.getVisibility());
        modeManage.performClick();

        started = shadowOf(settings).getNextStartedActivity();
        assertEquals(LightModeManagerActivity.class.getName(), started.getComponent().getClassName());
        LightModeManagerActivity manager = Robolectric.buildActivity(LightModeManagerActivity.class, started).setup().get();
        StandInHome.idle();
        // The bar's right button on the mode list opens the editor with no mode, that is, for a
        // new one.
        manager.onBarRightClick(manager.findViewById(R.id.navigationCocoBar));
        started = shadowOf(manager).getNextStartedActivity();
        assertEquals(EditLightModeActivity.class.getName(), started.getComponent().getClassName());
        EditLightModeActivity edit = Robolectric.buildActivity(EditLightModeActivity.class, started).setup().get();
        StandInHome.idle();

        // saving without a name is refused
        edit.onBarRightClick(edit.findViewById(R.id.navigationCocoBar));
        StandInHome.idle();
        // The refusal is read from the toast's text, matched against the app's own string.
        assertEquals(edit.getString(R.string.frequently_mode_name_null_error), toastText());
        // Waits past the short gap within which a repeated tap on save may be dropped, so the
        // second save is acted on.
        Thread.sleep(600);
        EditText name = edit.findViewById(R.id.frequentlyModeName);
        name.setText("Reading");
        edit.onBarRightClick(edit.findViewById(R.id.navigationCocoBar));

        // The match needs both the light's id and the "exec cmd" order; the addConfig name is
        // checked after.
        JSONObject sent = StandInHome.awaitRequestAdvancing(r -> lightId.equals(r.optString("deviceId")) && "exec cmd".equals(r.optString("order")));
        assertNotNull(sent);
        JSONObject command = sent.getJSONObject("dcmd");
        assertEquals("addConfig", command.getString("name"));
        assertEquals("Reading", command.getJSONObject("arg").getString("name"));
        // Exactly one request: the refused save must have sent nothing.
        assertEquals(1, count(lightId));
    }
}
