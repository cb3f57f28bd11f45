/*
 * Walks a socket's timer path one page at a time: StandInHome starts a server, adds the socket and
 * logs in, and then each page's click is read back as an intent with getNextStartedActivity and
 * handed to the next buildActivity, because Robolectric records a started activity but does not
 * launch it. The steps must run in order, since each page is built from the intent the page before
 * it produced.
 */
package com.zenlavex.homemate.device.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.control.SocketStatusActivity;
import com.zenlavex.homemate.util.ActivityTool;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A socket's timer from its own page: the device router opens the socket page, its timing entry
 * the timer and countdown tabs, whose title bar's add icon opens the timer editor; saving there
 * sends the add-timer request (cmd 55) for the socket to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class TimingCountdownActivityTest {

    /**
     * Runs after the test even when an assertion fails, so each run stops the server it started.
     */
    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void socketTimerIsAddedFromTheTimerTab() throws Exception {
        StandInHome.start();
        // The device is added before login, so the login sync brings the socket into the local
        // store that DeviceDao2 reads below.
        String socketId = StandInHome.addDevice(1, "Socket", StandInHome.ROOM_1);
        // A result of 0 from login counts as success here; any other value fails the test before a
        // page opens.
        assertEquals(0, StandInHome.login());
        Device socket = DeviceDao2.getInstance().getDevice(socketId);
        Intent open = ActivityTool.getDeviceIntent(RuntimeEnvironment.getApplication(), socket);
        // Checks that the router picks the socket page for this device, so a wrong route fails
        // here instead of at a view lookup.
        assertEquals(SocketStatusActivity.class.getName(), open.getComponent().getClassName());
        Activity socketPage = Robolectric.buildActivity(SocketStatusActivity.class, open).setup().get();
        socketPage.findViewById(R.id.llTime).performClick();
        // The intent is taken off the socket page's record of started activities; it is null if
        // the click started nothing.
        Intent timers = Shadows.shadowOf(socketPage).getNextStartedActivity();
        assertEquals(TimingCountdownActivity.class.getName(), timers.getComponent().getClassName());

        TimingCountdownActivity tabs = Robolectric.buildActivity(TimingCountdownActivity.class, timers).setup().get();
        // The labels are compared with the app's own strings, so the check holds in any locale.
        assertEquals(tabs.getString(R.string.timing), ((TextView) tabs.findViewById(R.id.tvTimingTab)).getText().toString());
        assertEquals(tabs.getString(R.string.countdown), ((TextView) tabs.findViewById(R.id.tvCountdownTab)).getText().toString());
        View add = tabs.findViewById(R.id.right_iv);
        // performClick fires a listener even on a hidden view, so visibility has to be checked on
        // its own.
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        Intent create = Shadows.shadowOf(tabs).getNextStartedActivity();
        assertNotNull("the add icon opened nothing", create);
        assertEquals(TimingCreateActivity.class.getName(), create.getComponent().getClassName());

        TimingCreateActivity editor = Robolectric.buildActivity(TimingCreateActivity.class, create).setup().get();
        TextView save = editor.findViewById(R.id.right_tv);
        assertEquals(editor.getString(R.string.save), save.getText().toString());
        // Saves without touching the time picker, so the request carries the editor's starting
        // time.
        save.performClick();
        // awaitRequest waits for a request whose cmd is 55 and gives null if none arrives within
        // its wait.
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 55);
        assertNotNull("the add-timer request never reached the server", sent);
        assertEquals(socketId, sent.getString("deviceId"));
    }
}
