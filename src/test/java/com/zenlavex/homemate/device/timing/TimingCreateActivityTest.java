package com.zenlavex.homemate.device.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.view.custom.MyTimePicker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * Timers made from a device's timing list for a logged-in user: the editor's save sends the
 * add-timer request (cmd 55) for that device to the stand-in server and the page closes on its
 * answer; back on the list, each timer added shows as its own row at its time.
 */
@RunWith(RobolectricTestRunner.class)
public class TimingCreateActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void twoTimersFromTheListShowInIt() throws Exception {
        StandInHome.start();
        String socketId = StandInHome.addDevice(1, "Socket", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Device socket = DeviceDao2.getInstance().getDevice(socketId);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DeviceTimingListActivity.class);
        open.putExtra("device", socket);
        ActivityController<DeviceTimingListActivity> controller = Robolectric.buildActivity(DeviceTimingListActivity.class, open).setup();

        addTimer(controller.get(), 7, 30);
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 55);
        assertNotNull("the add-timer request never reached the server", sent);
        assertEquals(socketId, sent.getString("deviceId"));
        assertEquals(StandInHome.HUB_UID, sent.getString("uid"));
        addTimer(controller.get(), 22, 15);

        controller.pause().resume();
        ListView rows = controller.get().findViewById(R.id.lvTiming);
        assertTrue("the list does not show two timers",
                StandInHome.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2));
        assertEquals("7:30 AM", time(rows, 0));
        assertEquals("10:15 PM", time(rows, 1));
    }

    /** Opens the editor from the list's add button, sets the time and saves; waits for the page to close. */
    private static void addTimer(DeviceTimingListActivity list, int hour, int minute) throws Exception {
        View add = list.findViewById(R.id.right_iv).hasOnClickListeners()
                ? list.findViewById(R.id.right_iv) : list.findViewById(R.id.right_tv);
        add.performClick();
        Intent create = Shadows.shadowOf(list).getNextStartedActivity();
        TimingCreateActivity editor = Robolectric.buildActivity(TimingCreateActivity.class, create).setup().get();
        ((MyTimePicker) editor.findViewById(R.id.timePicker)).setCurretHourAndMinute(hour, minute);
        Thread.sleep(600); // past the editor's fast-click guard
        editor.onBarRightClick(null);
        assertTrue("the editor did not close", StandInHome.waitFor(editor::isFinishing));
    }

    private static String time(ListView rows, int position) {
        return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.tvTime)).getText().toString();
    }
}
