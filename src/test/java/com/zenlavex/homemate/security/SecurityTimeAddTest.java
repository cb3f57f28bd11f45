package com.zenlavex.homemate.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.device.timing.BaseTimingCreateActivity;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.service.LocationService;
import com.zenlavex.homemate.sharedPreferences.LocationPreferences;
import com.zenlavex.homemate.view.custom.MyTimePicker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Adding arming times from the security settings: the time list locates the phone and uploads its
 * place, its add button opens the timer editor as a security timing, the action row offers the
 * security modes, and saving "away" sends the timing (cmd 210) for the family with the away
 * security's id; the editor closes and the time list shows the new time. An "at home" time is
 * sent with the home security's id.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityTimeAddTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void anAwayTimeIsAdded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInHome.start();
        StandInHome.addDevice(46, "Front door", StandInHome.ROOM_1);
        long now = System.currentTimeMillis();
        StandInHome.server().addTableRows("security", new JSONArray()
                .put(new JSONObject().put("securityId", "secHome").put("familyId", StandInHome.FAMILY_ID).put("secType", 0)
                        .put("isArm", 0).put("delFlag", 0).put("createTime", now).put("updateTime", now))
                .put(new JSONObject().put("securityId", "secAway").put("familyId", StandInHome.FAMILY_ID).put("secType", 1)
                        .put("isArm", 0).put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        assertEquals(0, StandInHome.login());
        shadowOf(app).grantPermissions(LocationPermissionUtils.getLocationPermissions());
        SecuritySettingActivity settings = Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
        settings.findViewById(R.id.time_layout).performClick();
        ActivityController<SecurityTimeListActivity> timesPage = Robolectric.buildActivity(SecurityTimeListActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        SecurityTimeListActivity times = timesPage.get();
        // the page's location service locates the phone, and the place is uploaded
        assertTrue("the page started no location service", StandInHome.runStartedService(LocationService.class));
        assertTrue("the location was not uploaded", StandInHome.waitFor(() -> LocationPreferences.getUploadFlag(app, StandInHome.userId())));

        JSONObject sent = addTime(times, R.id.out_tv, 20, "outside security");
        assertEquals(4, sent.getInt("timingType"));
        assertEquals(StandInHome.FAMILY_ID, sent.getString("uid"));
        assertEquals("secAway", sent.getString("deviceId"));

        // back on the time list: the new time is its row
        timesPage.pause().resume();
        ListView list = times.findViewById(R.id.lvTiming);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("8:00 PM", ((TextView) row.findViewById(R.id.tvTime)).getText().toString());
        assertEquals(times.getString(R.string.outhome_security) + ", ", ((TextView) row.findViewById(R.id.tvAction_tip)).getText().toString());

        assertEquals("secHome", addTime(times, R.id.inhome_tv, 7, "inside security").getString("deviceId"));
    }

    /** Adds a time of the mode from the time list's add button; the timing the server got. */
    private static JSONObject addTime(SecurityTimeListActivity times, int mode, int hour, String command) throws Exception {
        times.findViewById(R.id.right_iv).performClick();
        Intent editor = shadowOf(times).getNextStartedActivity();
        assertEquals(BaseTimingCreateActivity.class.getName(), editor.getComponent().getClassName());
        BaseTimingCreateActivity create = Robolectric.buildActivity(BaseTimingCreateActivity.class, editor).setup().get();
        create.findViewById(R.id.llActionSwitch).performClick();
        PopupWindow modes = null;
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && (modes == null || !modes.isShowing()); i++) {
            StandInHome.idle();
            modes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            Thread.sleep(20);
        }
        assertNotNull("no security modes offered", modes);
        modes.getContentView().findViewById(mode).performClick();
        ((MyTimePicker) create.findViewById(R.id.timePicker)).setCurretHourAndMinute(hour, 0);
        Thread.sleep(600); // past the page's fast-click guard
        create.findViewById(R.id.right_iv).performClick();
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 210 && command.equals(r.optString("order")));
        assertNotNull("the timing never reached the server", sent);
        assertTrue("the editor did not close", StandInHome.waitFor(create::isFinishing));
        return sent;
    }
}
