package com.zenlavex.homemate.device.sweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.ClickUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A sweeper (type 19999012) opened from the device router: the whole-house sweep
 * button sends "mode setting" 1 in a cmd 313 control request, and pressed again while sweeping
 * sends "status setting" 3 (stop). On a sweeper that reports offline, the area sweep button sends
 * nothing and says the device is offline.
 */
@RunWith(RobolectricTestRunner.class)
public class SweeperActionActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /** The order and value1/value2 of the cmd 313 control requests the stand-in got for the sweeper. */
    private static List<String> controls(String sweeperId) throws Exception {
        List<String> controls = new ArrayList<>();
        for (JSONObject request : StandInHome.server().getReceived()) {
            if (request.optInt("cmd") == 313) {
                JSONObject control = new JSONObject(request.optString("request", "{}"));
                if ("Device.Control".equals(control.optString("namespace")) && sweeperId.equals(control.optString("deviceId"))) {
                    controls.add(control.optString("order") + " " + control.optInt("value1") + "/" + control.optInt("value2"));
                }
            }
        }
        return controls;
    }

    private static List<String> pressAndAwait(View button, String sweeperId, int count, long waitMs) throws Exception {
        if (button != null) {
            button.performClick();
        }
        List<String> controls = controls(sweeperId);
        for (int i = 0; i < waitMs / 50 && controls.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            controls = controls(sweeperId);
        }
        return controls;
    }

    @Test
    public void sweepButtonStartsAndStops() throws Exception {
        StandInHome.start();
        String sweeperId = StandInHome.addDevice(19999012, "Sweeper", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());

        Device sweeper = DeviceDao2.getInstance().findByDeviceId(sweeperId);
        ActivityTool.openDeviceActivity(RuntimeEnvironment.getApplication(), sweeper);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SweeperActionActivity.class.getName(), started.getComponent().getClassName());
        SweeperActionActivity page = Robolectric.buildActivity(SweeperActionActivity.class, started).setup().get();
        StandInHome.idle();
        View sweep = page.findViewById(R.id.iv_inHouse_sweep);

        assertEquals(Arrays.asList("mode setting 0/1"), pressAndAwait(sweep, sweeperId, 1, StandInHome.WAIT_MS));
        // the button shows stop (its tag: the sweeping status); the next press comes as a user's
        // does, past the page's guard against a second press within a second of the last (wall clock)
        assertTrue(StandInHome.waitFor(() -> Integer.valueOf(1).equals(sweep.getTag())));
        ClickUtil.resetClickTime();
        assertEquals(Arrays.asList("mode setting 0/1", "status setting 3/0"), pressAndAwait(sweep, sweeperId, 2, StandInHome.WAIT_MS));
    }

    @Test
    public void areaSweepOnAnOfflineSweeperSendsNothing() throws Exception {
        StandInHome.start();
        String sweeperId = StandInHome.addDevice(19999012, "Sweeper", StandInHome.ROOM_1);
        StandInHome.setStatusField(sweeperId, "online", 0);
        assertEquals(0, StandInHome.login());

        Device sweeper = DeviceDao2.getInstance().findByDeviceId(sweeperId);
        ActivityTool.openDeviceActivity(RuntimeEnvironment.getApplication(), sweeper);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SweeperActionActivity page = Robolectric.buildActivity(SweeperActionActivity.class, started).setup().get();
        StandInHome.idle();
        View area = page.findViewById(R.id.iv_area_sweep);
        // the buttons show the sweeper offline (their tag -2)
        assertTrue(StandInHome.waitFor(() -> Integer.valueOf(-2).equals(area.getTag())));
        ClickUtil.resetClickTime();

        assertEquals(Collections.emptyList(), pressAndAwait(area, sweeperId, 1, 3000));
        List<String> shown = new ArrayList<>();
        StandInHome.shownTexts(ShadowToast.getLatestToast().getView(), shown);
        assertTrue(shown.toString(), shown.contains(page.getString(R.string.OFFLINE_DEVICE)));
    }
}
