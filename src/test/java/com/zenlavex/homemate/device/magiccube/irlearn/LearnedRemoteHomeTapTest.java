/*
 * Adds a hub, a TV and a set-top box, seeds two learned key rows for the TV only, logs in, and
 * opens each remote through tap(). tap() runs the home device click and builds the learn page it
 * starts. On the TV page, power and then volume up are tapped, and each must reach the server with
 * its own pulse. The set-top box page is checked only for a key of its panel.
 */
package com.zenlavex.homemate.device.magiccube.irlearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.flutter.DeviceClickHandler;
import com.zenlavex.homemate.util.ClickUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A TV and a set-top box learned on an Allone hub (30): a home tap opens each one's learn page with
 * its key panel, where the TV's learned power and volume keys each send their stored code.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnedRemoteHomeTapTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * Taps the device from the main page, asserts that the learn page was started, builds it and
     * idles, so the caller gets a page whose views are ready.
     */
    private static RemoteLearnActivity tap(MainActivity main, String deviceId) {
        DeviceClickHandler.getInstance(main).onDeviceClick(DeviceDao2.getInstance().getDevice(deviceId), false);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(RemoteLearnActivity.class.getName(), opened.getComponent().getClassName());
        RemoteLearnActivity learn = Robolectric.buildActivity(RemoteLearnActivity.class, opened).setup().get();
        StandInHome.idle();
        return learn;
    }

    @Test
    public void learnedTvAndSetTopBoxOpenTheirKeys() throws Exception {
        StandInHome.start();
        StandInHome.addDevice(30, "Allone", StandInHome.ROOM_1);
        String tvId = StandInHome.addDevice(6, "Living room TV", StandInHome.ROOM_1);
        String stbId = StandInHome.addDevice(32, "Set-top box", StandInHome.ROOM_1);
        StandInHome.setDeviceField(tvId, "company", "-1");
        StandInHome.setDeviceField(stbId, "company", "-1");
        long now = System.currentTimeMillis();
        JSONArray keys = new JSONArray();
        // Each pair is a fid and its pulse; the loop below matches buttons[i] to learned[i], so
        // the two arrays must list the same keys in the same order.
        String[][] learned = {{"1", "9000,4500,560"}, {"50", "9000,2250"}};
        for (String[] key : learned) {
            // kkIrId is "k" plus the fid, here k1 and k50.
            keys.put(new JSONObject().put("kkIrId", "k" + key[0]).put("deviceId", tvId).put("uid", StandInHome.HUB_UID)
                    .put("fid", Integer.parseInt(key[0])).put("freq", 38000).put("pluse", key[1])
                    .put("delFlag", 0).put("createTime", now).put("updateTime", now));
        }
        StandInHome.server().addTableRows("kkIr", keys);
        assertEquals(0, StandInHome.login());
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        StandInHome.idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        StandInHome.idle();

        RemoteLearnActivity tv = tap(main, tvId);
        // The channel-add key is present, which shows that the TV's key panel was inflated.
        assertNotNull(tv.findViewById(R.id.irKeyButtonChannelAdd));
        // outside learning, a learned key sends its own stored code
        int[] buttons = {R.id.irKeyButtonPower, R.id.irKeyButtonVolumeAdd};
        for (int i = 0; i < buttons.length; i++) {
            // Reset before every tap, because two taps close together in wall-clock time would be
            // dropped.
            ClickUtil.resetClickTime(); // taps apart, past the fast-click guard (wall-clock time)
            tv.findViewById(buttons[i]).performClick();
            String pulse = learned[i][1];
            // A match needs cmd 15 and exactly this key's pulse, so a send of the other key's code
            // does not count; pulse is copied to a local so the lambda can capture it.
            JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 15 && pulse.equals(r.optString("pluseData")));
            assertNotNull("key " + learned[i][0] + " sent nothing", sent);
            assertEquals("ir control", sent.getString("order"));
            assertEquals(tvId, sent.getString("deviceId"));
        }
        // No key rows are seeded for the set-top box, so this checks only that its panel shows the
        // look-back key.
        assertNotNull(tap(main, stbId).findViewById(R.id.irKeyButtonLookBack));
    }
}
