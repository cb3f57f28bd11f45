/*
 * Adds a type-115 device, logs in, and has SecurityPresenter2 open it from a plain Activity, which
 * must start AlarmHostActivity. That page is built from the started intent, its start button is
 * clicked, and the server's received requests are awaited for one with cmd 15 for this device
 * whose order is start alarm.
 */
package com.zenlavex.homemate.device.alarmhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.security.presenter.SecurityPresenter2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An alarm host (type 115) opened from the security page: its start button sends the alarm
 * command to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmHostActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void startButtonSendsTheAlarm() throws Exception {
        StandInHome.start();
        String hostId = StandInHome.addDevice(115, "Siren", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());

        Activity securityHost = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare Activity serves as the caller; only the intent it is asked to start is checked.
        SecurityPresenter2.getInstance3().openDevice(securityHost, DeviceDao2.getInstance().findByDeviceId(hostId));
        Intent started = shadowOf(securityHost).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(AlarmHostActivity.class.getName(), started.getComponent().getClassName());
        AlarmHostActivity page = Robolectric.buildActivity(AlarmHostActivity.class, started).setup().get();
        page.findViewById(R.id.btn_start_alarm).performClick();

        // Waits, advancing the clock, for a request matching both the command number and this
        // device's id, so requests for other commands or devices are passed over; the next line
        // fails if no match came back.
        JSONObject sent = StandInHome.awaitRequestAdvancing(r -> r.optInt("cmd") == 15 && hostId.equals(r.optString("deviceId")));
        assertNotNull(sent);
        assertEquals("start alarm", sent.getString("order"));
    }
}
