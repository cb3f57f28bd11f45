/*
 * Builds a logged-in StandInHome with a MixPad, a type 128 music device and an active musicStatus
 * row for the hub, then reaches MusicManagerActivity by two routes: the music row on the MixPad's
 * manager page, and a tap on the music device through DeviceClickHandler. Each start is read off
 * Robolectric's started-activity queues, which the test polls while idling StandInHome, because
 * the starts and the cmd 289 request follow asynchronous work.
 */
package com.zenlavex.homemate.user.mixpadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.flutter.DeviceClickHandler;
import com.zenlavex.homemate.user.mixpadmanager.music.MusicManagerActivity;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.ClickUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The music of a MixPad whose music service is active (the music server's status list, here the
 * stand-in's): the music row of the MixPad's manager page and a tap on the MixPad's music device
 * (type 128) each open the music page, which asks the MixPad for what it plays (cmd 289).
 */
@RunWith(RobolectricTestRunner.class)
public class MixPadMusicTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void musicOpensFromTheRowAndTheMusicDevice() throws Exception {
        StandInHome.start();
        String mixPadId = StandInHome.addDevice(114, "Hall MixPad", StandInHome.ROOM_1);
        String musicId = StandInHome.addDevice(128, "Music", StandInHome.ROOM_1);
        StandInHome.setGatewayField("systemVersion", "5.3.24.320");
        // The end time is in seconds and lies 30 days (2,592,000 s) after now, so the service has
        // not run out when the page reads the row.
        StandInHome.server().addTableRows("musicStatus", new JSONArray().put(new JSONObject()
                .put("uid", StandInHome.HUB_UID).put("status", 1)
                .put("endTimeSec", System.currentTimeMillis() / 1000 + 30L * 24 * 3600)));
        assertEquals(0, StandInHome.login());
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityTool.openDeviceActivity(home, DeviceDao2.getInstance().getDevice(mixPadId));
        MixpadManagerActivity manager = Robolectric.buildActivity(MixpadManagerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        manager.findViewById(R.id.ll_music).performClick();
        Intent music = null;
        // Polls up to WAIT_MS / 20 rounds, 20 ms apart, so about WAIT_MS in all, and stops at the
        // first started intent.
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && music == null; i++) {
            StandInHome.idle();
            music = shadowOf(manager).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("the music row opened nothing", music);
        assertEquals(MusicManagerActivity.class.getName(), music.getComponent().getClassName());
        Robolectric.buildActivity(MusicManagerActivity.class, music).setup();
        // Waits for a request with cmd 289; a null result means none came, which the next assert
        // reports.
        JSONObject query = StandInHome.awaitRequest(r -> r.optInt("cmd") == 289);
        assertNotNull("the music page asked the MixPad nothing", query);
        assertEquals(StandInHome.HUB_UID, query.getString("uid"));

        // Draining home's queue here means the polling below sees only what the device tap starts.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens started before the tap
        }

        ClickUtil.resetClickTime();
        Device musicDevice = DeviceDao2.getInstance().getDevice(musicId);
        DeviceClickHandler.getInstance(home).handleDeviceClick(musicDevice, null, false);
        // the music page, among what the music page may start on the MixPad's answer
        boolean[] opened = new boolean[1];
        assertTrue("the music device's tap opened no music page", StandInHome.waitFor(() -> {
            // Each poll takes intents off the queue until one is MusicManagerActivity; intents
            // taken in earlier polls are gone, so the flag, once true, carries the result.
            for (Intent next; !opened[0] && (next = shadowOf(home).getNextStartedActivity()) != null; ) {
                opened[0] = MusicManagerActivity.class.getName().equals(next.getComponent().getClassName());
            }
            return opened[0];
        }));
    }
}
