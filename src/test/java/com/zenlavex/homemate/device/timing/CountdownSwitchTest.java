package com.zenlavex.homemate.device.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.view.custom.SwitchButton;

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
 * A floor heating panel's countdown kept by the server, from the panel's settings page: its switch
 * on the countdown tab starts it (cmd 112), and after a new login it is read back started, from the
 * server's time, as the stand-in server kept it.
 */
@RunWith(RobolectricTestRunner.class)
public class CountdownSwitchTest {

    private static final String COUNTDOWN_ID = "cd000000000000000000000000000001";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void countdownIsStartedWithItsSwitch() throws Exception {
        StandInHome.start();
        String panelId = StandInHome.addDevice(112, "Floor heating", StandInHome.ROOM_1);
        long now = System.currentTimeMillis();
        StandInHome.server().addTableRows("countdown", new JSONArray().put(new JSONObject()
                .put("countdownId", COUNTDOWN_ID).put("uid", StandInHome.HUB_UID).put("deviceId", panelId).put("name", "Warm up")
                .put("order", "on").put("time", 30).put("isPause", 0)
                .put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        // login returns 0 when it succeeds, and the countdown must already be in the server table
        // at that point.
        assertEquals(0, StandInHome.login());

        Intent open = new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class)
                .putExtra("device", DeviceDao2.getInstance().getDevice(panelId));
        BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, open).setup().get();
        settings.findViewById(R.id.viewTimingCodown).performClick();
        Intent intent = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(TimingCountdownActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<TimingCountdownActivity> page = Robolectric.buildActivity(TimingCountdownActivity.class, intent).setup();
        page.get().findViewById(R.id.tvCountdownTab).performClick();
        ListView countdowns = page.get().findViewById(R.id.lvCountdown);
        assertEquals(View.VISIBLE, countdowns.getVisibility());
        assertEquals(1, countdowns.getAdapter().getCount());
        // getView with a null convert view builds a fresh row from the adapter's current data, so
        // its switch shows the state the list holds now.
        SwitchButton switchButton = countdowns.getAdapter().getView(0, null, countdowns).findViewById(R.id.cbIsPaused);
        assertTrue(!switchButton.isOn());

        switchButton.performClick();
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 112);
        assertNotNull("the switch never reached the server", sent);
        assertEquals(1, sent.getInt("isPause"));
        // The local row changes only after the server answers, not at once, so the check polls
        // with waitFor instead of reading once.
        assertTrue(StandInHome.waitFor(() -> new CountdownDao().getByCountdownId(COUNTDOWN_ID).getIsPause() == 1));

        // a new login: the app's own row dropped and read again
        new CountdownDao().deleteByUidAndCountdownId(StandInHome.HUB_UID, COUNTDOWN_ID);
        // With the local row gone, the only copy left is the server's, which this login reads
        // again.
        assertEquals(0, StandInHome.login());
        Countdown kept = new CountdownDao().getByCountdownId(COUNTDOWN_ID);
        assertNotNull("the countdown was not read back", kept);
        assertEquals(1, kept.getIsPause());
        // A start time above 0 shows that the server stamped the start, not only the pause flag.
        assertTrue("no start time kept", kept.getStartTime() > 0);
        // The test relies on pause and resume to have the list show the reloaded row before its
        // switch is read again.
        page.pause().resume();
        assertTrue(((SwitchButton) countdowns.getAdapter().getView(0, null, countdowns).findViewById(R.id.cbIsPaused)).isOn());
    }
}
