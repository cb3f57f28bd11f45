/*
 * Seeds a MixPad, the gateway's systemVersion, a musicStatus row with status 0 and a
 * musicFreeService row of 12 months, then logs in. The test opens the manager page the way
 * ActivityTool opens a device, taps the music row and waits for MusicFreeActiveDialog. It then
 * taps the dialog's activate button and checks three things: the dialog closes, the activate
 * request goes out, and the latest toast carries music_service_activite_fail.
 */
package com.zenlavex.homemate.user.mixpadmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.user.mixpadmanager.music.MusicFreeActiveDialog;
import com.zenlavex.homemate.util.ActivityTool;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A MixPad's free music months, offered from the manager page's music row (music/freeService):
 * taking them (music/freeService/activate) is refused, as a store's stand-in answers unpaid, so the
 * offer closes with the failure toast.
 */
@RunWith(RobolectricTestRunner.class)
public class MixPadFreeMusicTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void theFreeMonthsAreRefused() throws Exception {
        StandInHome.start();
        String mixPadId = StandInHome.addDevice(114, "Hall MixPad", StandInHome.ROOM_1);
        StandInHome.setGatewayField("systemVersion", "5.3.24.320");
        StandInHome.server().addTableRows("musicStatus", new JSONArray().put(new JSONObject()
                .put("uid", StandInHome.HUB_UID).put("status", 0).put("endTimeSec", 0)));
        StandInHome.server().addTableRows("musicFreeService", new JSONArray().put(new JSONObject()
                .put("uid", StandInHome.HUB_UID).put("months", 12)));
        assertEquals(0, StandInHome.login());
        // A bare FragmentActivity is the starting screen. openDeviceActivity starts the manager
        // from it, and the shadow's next started intent is the one that builds the manager below.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActivityTool.openDeviceActivity(home, DeviceDao2.getInstance().getDevice(mixPadId));
        MixpadManagerActivity manager = Robolectric.buildActivity(MixpadManagerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        manager.findViewById(R.id.ll_music).performClick();
        assertTrue("no free months offered", StandInHome.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MusicFreeActiveDialog));
        Dialog offer = ShadowDialog.getLatestDialog();
        // Resetting just before the tap means getLatestToast below can only return a toast shown
        // after it.
        ShadowToast.reset();
        offer.findViewById(R.id.btnActive).performClick();
        assertTrue("the offer stayed open", StandInHome.waitFor(() -> !offer.isShowing()));
        // This request is matched by the suffix of its path, not by a cmd number.
        assertNotNull(StandInHome.awaitRequest(r -> r.optString("path").endsWith("music/freeService/activate")));
        List<String> shown = new ArrayList<>();
        // shownTexts collects the toast view's texts into shown, and the assertion message prints
        // all of them if the failure string is missing.
        StandInHome.shownTexts(ShadowToast.getLatestToast().getView(), shown);
        assertTrue(shown.toString(), shown.contains(manager.getString(R.string.music_service_activite_fail)));
    }
}
