/*
 * Opens the device settings activity for a clothes horse whose four timer lengths are held both on
 * the server, as a clotheShorseStatus row, and locally, through ClotheShorseCountdownDao. The test
 * finds the ClotheShorseSetFragment among the activity's fragments and feeds a time picker result
 * straight into timeResult. It then checks the cmd 101 request and polls the lighting item's texts
 * until the formatted new time appears. The local countdown is saved after login and before the
 * page is built.
 */
package com.zenlavex.homemate.device.clotheshorse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;
import com.zenlavex.homemate.dao.ClotheShorseCountdownDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.util.TimeFormatUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A clothes horse's settings page: a new lighting time (1 h 30 min from the time picker) sends the
 * timer lengths (cmd 101) with that value only; the three timers left alone are not sent. The
 * rack's time report then shows the new time.
 */
@RunWith(RobolectricTestRunner.class)
public class ClotheShorseSetFragmentTest {

    /**
     * Stops the server even when the test fails.
     */
    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void aNewLightingTimeSendsOnlyThatTimer() throws Exception {
        StandInHome.start();
        String rackId = StandInHome.addDevice(52, "Rack", StandInHome.ROOM_1);
        // the rack's status as the server holds it, with the times the app has from it
        StandInHome.server().addTableRows("clotheShorseStatus", new JSONArray().put(new JSONObject().put("deviceId", rackId).put("uid", StandInHome.HUB_UID)
                .put("lightingTime", 60).put("sterilizingTime", 20).put("heatDryingTime", 30).put("windDryingTime", 40).put("delFlag", 0)));
        StandInHome.login();
        // The local times equal the server row (60, 20, 30, 40), so the new lighting time is the
        // only value that changes, and the other three fields must be left out of the request.
        new ClotheShorseCountdownDao().save(new ClotheShorseCountdown(rackId, 60, 20, 30, 40));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class);
        open.putExtra("device", DeviceDao2.getInstance().getDevice(rackId));
        BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, open).setup().get();
        ClotheShorseSetFragment fragment = null;
        // If more than one ClotheShorseSetFragment is attached, the last one found is used.
        for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
            if (f instanceof ClotheShorseSetFragment) {
                fragment = (ClotheShorseSetFragment) f;
            }
        }
        assertNotNull("the clothes horse settings are not shown", fragment);

        // Hours 1 and minutes 30 become 1 × 60 + 30 = 90 minutes, as the lightingTime assertion
        // below checks.
        fragment.timeResult(settings.findViewById(R.id.itemLightingTime), 1, 30);

        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 101);
        assertNotNull("no timer lengths were sent", sent);
        assertEquals(rackId, sent.getString("deviceId"));
        assertEquals(90, sent.getInt("lightingTime"));
        // The whole request is the failure message, so any stray timer field shows in the output.
        assertFalse(sent.toString(), sent.has("sterilizingTime") || sent.has("heatDryingTime") || sent.has("windDryingTime"));
        // The expected text comes from the app's own formatting of 90 minutes, so the check
        // doesn't depend on how the format is worded.
        String shown = TimeFormatUtil.formatTime(TimeFormatUtil.minutesToTime(90));
        List<String> texts = new ArrayList<>();
        // texts is cleared on each poll so that only the latest pass is compared, and it lives
        // outside the lambda so it can be printed if the wait fails.
        boolean reported = StandInHome.waitFor(() -> {
            texts.clear();
            StandInHome.shownTexts(settings.findViewById(R.id.itemLightingTime), texts);
            return texts.contains(shown);
        });
        assertTrue(texts.toString(), reported);
    }
}
