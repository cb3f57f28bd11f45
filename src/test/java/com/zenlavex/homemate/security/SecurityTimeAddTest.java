package com.zenlavex.homemate.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.device.timing.BaseTimingCreateActivity;
import com.zenlavex.homemate.sharedPreferences.LocationPreferences;
import com.zenlavex.homemate.view.custom.MyTimePicker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Adding an arming time from the security settings (the account's location uploaded): the time
 * list's add button opens the timer editor as a security timing, the action row offers the
 * security modes, and saving "away" sends the timing (cmd 210) for the family; the editor closes
 * and the time list shows the new time.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityTimeAddTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void anAwayTimeIsAdded() throws Exception {
        StandInHome.start();
        StandInHome.addDevice(46, "Front door", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        LocationPreferences.saveUploadFlag(RuntimeEnvironment.getApplication(), true, StandInHome.userId());
        SecuritySettingActivity settings = Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
        settings.findViewById(R.id.time_layout).performClick();
        ActivityController<SecurityTimeListActivity> timesPage = Robolectric.buildActivity(SecurityTimeListActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        SecurityTimeListActivity times = timesPage.get();
        times.findViewById(R.id.right_iv).performClick();
        Intent editor = shadowOf(times).getNextStartedActivity();
        assertEquals(BaseTimingCreateActivity.class.getName(), editor.getComponent().getClassName());

        BaseTimingCreateActivity create = Robolectric.buildActivity(BaseTimingCreateActivity.class, editor).setup().get();
        create.findViewById(R.id.llActionSwitch).performClick();
        PopupWindow modes = null;
        for (int i = 0; i < 750 && modes == null; i++) {
            StandInHome.idle();
            modes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            Thread.sleep(20);
        }
        assertNotNull("no security modes offered", modes);
        modes.getContentView().findViewById(R.id.out_tv).performClick();
        ((MyTimePicker) create.findViewById(R.id.timePicker)).setCurretHourAndMinute(20, 0);
        create.findViewById(R.id.right_iv).performClick();
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 210);
        assertNotNull("the timing never reached the server", sent);
        assertEquals("outside security", sent.getString("order"));
        assertEquals(4, sent.getInt("timingType"));
        assertEquals(StandInHome.FAMILY_ID, sent.getString("uid"));
        for (int i = 0; i < 750 && !create.isFinishing(); i++) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        assertTrue(create.isFinishing());

        // back on the time list: the new time is its row
        timesPage.pause().resume();
        ListView list = times.findViewById(R.id.lvTiming);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("8:00 PM", ((TextView) row.findViewById(R.id.tvTime)).getText().toString());
        assertEquals(times.getString(R.string.outhome_security) + ", ", ((TextView) row.findViewById(R.id.tvAction_tip)).getText().toString());
    }
}
