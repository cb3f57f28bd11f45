/*
 * A single test walks four pages. A bare Activity launches the MixPad's device page through
 * ActivityTool, which leads to MixpadManagerActivity, then to BaseDeviceSettingActivity, then to
 * MixMirrorInfraredInductionActivity. Each page is built by hand from the intent its predecessor
 * queued. The MixPad (type 114) and the sensor (type 26) are separate devices in one room, and the
 * test checks that the setting request names the sensor, not the MixPad.
 */
package com.zenlavex.homemate.device.mixpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.user.mixpadmanager.MixpadManagerActivity;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.ClickUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A mirror MixPad (its infrared sensor is the virtual device of model VirtualModelidForMirror):
 * the settings icon of its manager page opens its settings, whose infrared induction row opens the
 * induction page; the page stays open and its switch sends the sensor's set_ir_automation setting
 * to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MixMirrorInfraredInductionActivityTest {

    /**
     * Stops StandInHome after each test, pass or fail, matching the start in the test.
     */
    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void inductionOpensFromTheMixPadAndIsSent() throws Exception {
        StandInHome.start();
        String mixPadId = StandInHome.addDevice(114, "Hall MixPad", StandInHome.ROOM_1);
        String sensorId = StandInHome.addDevice(26, "Mirror sensor", StandInHome.ROOM_1, "VirtualModelidForMirror");
        assertEquals(0, StandInHome.login());
        Device mixPad = DeviceDao2.getInstance().getDevice(mixPadId);
        // A plain Activity is the context for openDeviceActivity, so the started intent can be
        // read from its shadow.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityTool.openDeviceActivity(home, mixPad);
        MixpadManagerActivity manager = Robolectric.buildActivity(MixpadManagerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The settings icon is found by position: it is the last clickable ImageView under
        // dropDownMenu.
        lastClickableImage(manager.findViewById(R.id.dropDownMenu)).performClick();
        Intent settingsIntent = shadowOf(manager).getNextStartedActivity();
        assertEquals(BaseDeviceSettingActivity.class.getName(), settingsIntent.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, settingsIntent).setup().get();

        View row = settings.findViewById(R.id.infrared_induction);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(settings.getString(R.string.infrared_induction),
                ((TextView) row.findViewById(R.id.leftText)).getText().toString());
        // Clears ClickUtil's stored click time before the row tap, which comes right after the
        // icon tap.
        ClickUtil.resetClickTime();
        row.performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(MixMirrorInfraredInductionActivity.class.getName(), open.getComponent().getClassName());
        MixMirrorInfraredInductionActivity page = Robolectric.buildActivity(MixMirrorInfraredInductionActivity.class, open).setup().get();
        // The induction page must stay open once set up.
        assertFalse(page.isFinishing());

        View induction = page.findViewById(R.id.rightCheck);
        assertEquals(View.VISIBLE, induction.getVisibility());
        induction.performClick();
        // Matched by the setting name anywhere in the request's text, whatever its cmd.
        JSONObject sent = StandInHome.awaitRequest(r -> r.toString().contains("set_ir_automation"));
        assertNotNull("the induction setting never reached the server", sent);
        // The request's top-level deviceId is the sensor's id, not the MixPad's.
        assertEquals(sensorId, sent.getString("deviceId"));
    }

    /**
     * A depth-first search in which every later match replaces the one found before, so it returns
     * the last clickable ImageView in tree order. For two clickable icons in a row, it returns the
     * second; with none, it returns null.
     */
    private static View lastClickableImage(View view) {
        View found = view instanceof ImageView && view.hasOnClickListeners() ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = lastClickableImage(((ViewGroup) view).getChildAt(i));
                if (child != null) {
                    found = child;
                }
            }
        }
        return found;
    }
}
