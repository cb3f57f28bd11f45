package com.zenlavex.homemate.device.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.device.control.SocketStatusActivity;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.view.custom.MyTimePicker;

import org.json.JSONArray;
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
 * A socket's timer from the timer tab of the socket's page: its switch pauses it (cmd 58), its row
 * opens the editor, which moves it to another time (cmd 59) and, opened again, deletes it (cmd 57).
 * The stand-in server keeps each change, so a new login, on a phone that no longer holds the timer,
 * brings it back paused at its new time, and after the delete doesn't bring it back.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerChangeTest {

    private static final String TIMING_ID = "t0000000000000000000000000000001";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void aTimerPausedMovedAndDeletedHoldsAfterANewLogin() throws Exception {
        StandInHome.start();
        String socketId = StandInHome.addDevice(1, "Socket", StandInHome.ROOM_1);
        long now = System.currentTimeMillis();
        StandInHome.server().addTableRows("timing", new JSONArray().put(new JSONObject()
                .put("timingId", TIMING_ID).put("uid", StandInHome.HUB_UID).put("deviceId", socketId).put("name", "")
                .put("order", "on").put("hour", 7).put("minute", 30).put("week", 255).put("timingType", 0).put("isPause", 1)
                .put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        assertEquals(0, StandInHome.login());
        Intent open = ActivityTool.getDeviceIntent(RuntimeEnvironment.getApplication(), DeviceDao2.getInstance().getDevice(socketId));
        SocketStatusActivity socketPage = Robolectric.buildActivity(SocketStatusActivity.class, open).setup().get();
        socketPage.findViewById(R.id.llTime).performClick();
        ActivityController<TimingCountdownActivity> tabs = Robolectric.buildActivity(TimingCountdownActivity.class,
                Shadows.shadowOf(socketPage).getNextStartedActivity()).setup();
        ListView rows = tabs.get().findViewById(R.id.lvTiming);
        assertEquals(1, rows.getAdapter().getCount());

        // paused with its switch
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.onOffButton).performClick();
        assertNotNull("the pause never reached the server", StandInHome.awaitRequest(r -> r.optInt("cmd") == 58));
        assertTrue(StandInHome.waitFor(() -> new TimingDao().findSingleTimingById(TIMING_ID).getIsPause() == 0));

        // moved to 22:15 in the editor
        TimingCreateActivity editor = openEditor(tabs.get(), rows);
        ((MyTimePicker) editor.findViewById(R.id.timePicker)).setCurretHourAndMinute(22, 15);
        Thread.sleep(600); // past the editor's fast-click guard
        editor.onBarRightClick(null);
        assertTrue("the editor did not close", StandInHome.waitFor(editor::isFinishing));

        // a new login, on a phone that holds no row of the timer
        new TimingDao().deleteTimingById(TIMING_ID);
        assertEquals(0, StandInHome.login());
        Timing kept = new TimingDao().findSingleTimingById(TIMING_ID);
        assertNotNull(kept);
        assertEquals(22, kept.getHour());
        assertEquals(15, kept.getMinute());
        assertEquals(0, kept.getIsPause());

        // deleted from the editor
        tabs.pause().resume();
        editor = openEditor(tabs.get(), rows);
        editor.findViewById(R.id.tvDelete).performClick();
        assertNotNull("the delete never reached the server", StandInHome.awaitRequest(r -> r.optInt("cmd") == 57));
        assertTrue("the editor did not close", StandInHome.waitFor(editor::isFinishing));
        assertEquals(0, StandInHome.login());
        assertNull(new TimingDao().findSingleTimingById(TIMING_ID));
    }

    /** Taps the first timer's row; the editor it opens. */
    private static TimingCreateActivity openEditor(TimingCountdownActivity tabs, ListView rows) {
        View row = rows.getAdapter().getView(0, null, rows);
        rows.performItemClick(row, 0, 0);
        Intent edit = Shadows.shadowOf(tabs).getNextStartedActivity();
        assertEquals(TimingCreateActivity.class.getName(), edit.getComponent().getClassName());
        return Robolectric.buildActivity(TimingCreateActivity.class, edit).setup().get();
    }
}
