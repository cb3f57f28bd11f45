/*
 * Opens LocalMusicActiivty's favourite list for a MixPad whose musicFactory is qq_music, then
 * checks the dialog it shows and the requests it sends. setUp and tearDown start and stop the home
 * around each test. receivedPath and shows only inspect what is there when they are called, so the
 * test idles before using them. The order is: seed the setting, log in, initialise Flutter boost,
 * open the list, idle, then check.
 */
package com.zenlavex.homemate.device.music.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.flutter.message.FlutterBoostRouter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The favourite list of a MixPad on QQ music (its musicFactory setting from the table reads),
 * whose family has no music membership, shows the QQ music tip and asks the music server nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class QqMusicFavouriteTipTest {

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * Scans every request received so far for a path ending in the given suffix and returns at the
     * first match. It does not wait, so a request sent after the call is missed.
     */
    private static boolean receivedPath(String end) {
        for (JSONObject request : StandInHome.server().getReceived()) {
            if (request.optString("path").endsWith(end)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the view tree depth first: a TextView matches only on exact text, a ViewGroup matches
     * if any child does, and any other view never matches.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void qqMusicMixPadWithoutMembershipShowsTheQqTip() throws Exception {
        String mixPadId = StandInHome.addDevice(114, "Hall MixPad", StandInHome.ROOM_1);
        StandInHome.server().addTableRows("deviceSetting", new JSONArray().put(new JSONObject()
                .put("deviceId", mixPadId).put("paramId", "musicFactory").put("paramValue", "qq_music")
                .put("updateTime", 100L).put("delFlag", 0)));
        assertEquals(0, StandInHome.login());
        Device mixPad = DeviceDao2.getInstance().getDevice(mixPadId);
        // The home screen has started the Flutter engine, as MainActivity does.
        FlutterBoostRouter.getInstance().initFlutterBoost(ViHomeProApp.getInstance());
        Intent intent = new Intent().putExtra("device", mixPad).putExtra("music_favorite", true);
        Robolectric.buildActivity(LocalMusicActiivty.class, intent).setup().get();
        StandInHome.idle();

        // The latest dialog may be null, so the check covers both null and not showing.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue("no QQ music tip", tip != null && tip.isShowing());
        // Searching from the decor view finds the tip text wherever the dialog's layout puts it.
        assertTrue(shows(tip.getWindow().getDecorView(), ViHomeProApp.getInstance().getString(R.string.login_qq_music_tips)));
        assertTrue("the list asked the music server anyway", !receivedPath("music/getMusicList"));
    }
}
