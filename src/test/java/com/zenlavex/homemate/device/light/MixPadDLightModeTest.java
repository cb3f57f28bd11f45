/*
 * Drives the MixPad D light page end to end in Robolectric. Each test seeds rows on the server
 * that StandInHome.start returns, logs in, and opens the device through ActivityTool's router. It
 * then builds the started SingleLightActivity from the captured intent and checks which fragment
 * fills the container. Both tests click a row of gv_mode and wait for a cmd 15 request for that
 * light. StandInHome is reached only through static calls, so start in each test and stop in
 * tearDown bracket every run.
 */
package com.zenlavex.homemate.device.light;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.stub.server.StubCloudServer;
import com.zenlavex.homemate.util.ActivityTool;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The MixPad D's virtual light with light_type "1", opened from the device router: its page shows
 * the light with modes (MixPadDLightFragment), and tapping a mode, then confirming its first-use
 * dialog, sends the mode to the server. Without light_type its dimming page
 * (MixPadDDimmingLightFragment) sends a tapped mode too, while the light has no status yet.
 */
@RunWith(RobolectricTestRunner.class)
public class MixPadDLightModeTest {

    @After
    public void tearDown() {
        // JUnit runs this after every test, passed or failed, so a failed assertion still reaches
        // stop.
        StandInHome.stop();
    }

    @Test
    public void tappingAModeSendsIt() throws Exception {
        StubCloudServer server = StandInHome.start();
        // The fourth argument is the model string, passed as given; with it and the light_type
        // setting below, the page opens with MixPadDLightFragment.
        String lightId = StandInHome.addDevice(0, "Ceiling", StandInHome.ROOM_1, "VirtualModelidForMixpadD");
        long now = System.currentTimeMillis();
        // This light_type row with paramValue "1" is what sets this test apart from the next one,
        // which adds none and gets the dimming fragment; createTime and updateTime share the same
        // now.
        server.addTableRows("deviceSetting", new JSONArray().put(new JSONObject()
                .put("deviceId", lightId).put("uid", StandInHome.HUB_UID).put("paramId", "light_type")
                .put("paramValue", "1").put("paramType", 4).put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        // The only frequentlyMode row, so Starlight is the single item the list can show; its
        // modeId 101 is what the sent request must carry in value4.
        server.addTableRows("frequentlyMode", new JSONArray().put(new JSONObject()
                .put("frequentlyModeId", "m0000000000000000000000000000001").put("deviceId", lightId)
                .put("uid", StandInHome.HUB_UID).put("modeId", 101).put("name", "Starlight")
                .put("command", "frequently mode").put("value1", 0).put("value2", 80).put("sequence", 1)
                .put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        // A return of 0 is required; the rows are added before this call so they are already on
        // the server when the phone fetches its data.
        assertEquals(0, StandInHome.login());

        Device light = DeviceDao2.getInstance().findByDeviceId(lightId);
        ActivityTool.openDeviceActivity(RuntimeEnvironment.getApplication(), light);
        // openDeviceActivity only starts an activity; Robolectric records the intent on the
        // application's shadow, and the test builds the activity from it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SingleLightActivity.class.getName(), started.getComponent().getClassName());
        // setup takes the activity through create, start and resume; idle then lets pending
        // main-thread work settle before the fragment is read.
        SingleLightActivity page = Robolectric.buildActivity(SingleLightActivity.class, started).setup().get();
        StandInHome.idle();
        Fragment content = page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Using the fragment's string as the message shows which fragment came up instead, or
        // null, when the check fails.
        assertTrue(String.valueOf(content), content instanceof MixPadDLightFragment);

        RecyclerView modes = page.findViewById(R.id.gv_mode);
        // The list fills asynchronously, so each round advances the main looper by 50 ms and
        // sleeps 50 ms of real time, for at most WAIT_MS / 50 rounds. If WAIT_MS were 2000, that
        // would be 40 rounds. The loop stops as soon as the adapter has an item.
        for (int i = 0; i < StandInHome.WAIT_MS / 50 && (modes.getAdapter() == null || modes.getAdapter().getItemCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Measuring with 0 specs and laying out at 1080 by 400 makes the RecyclerView create its
        // row views; without this layout getChildAt(0) has no child to return.
        modes.measure(0, 0);
        modes.layout(0, 0, 1080, 400);
        modes.getChildAt(0).performClick();
        // getLatestDialog picks up the dialog the tap opened; clicking its btnActive confirms the
        // mode.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.btnActive).performClick();

        // Waits for the first request with cmd 15 for this light while advancing the looper;
        // assertNotNull turns a miss into a failure.
        JSONObject sent = StandInHome.awaitRequestAdvancing(r -> r.optInt("cmd") == 15 && lightId.equals(r.optString("deviceId")));
        assertNotNull(sent);
        assertEquals("frequently mode", sent.getString("order"));
        // The mode goes out as value4, holding the modeId 101 from the seeded row.
        assertEquals(101, sent.getInt("value4"));
    }

    @Test
    public void theDimmingPageSendsATappedModeBeforeTheLightHasAStatus() throws Exception {
        StubCloudServer server = StandInHome.start();
        // Same model as the first test, but no light_type row is added here.
        String lightId = StandInHome.addDevice(0, "Ceiling", StandInHome.ROOM_1, "VirtualModelidForMixpadD");
        // the light's status row is gone: the phone holds none
        StandInHome.setStatusField(lightId, "delFlag", 1);
        long now = System.currentTimeMillis();
        // modeId 1 here; this test checks only the order, not value4.
        server.addTableRows("frequentlyMode", new JSONArray().put(new JSONObject()
                .put("frequentlyModeId", "m0000000000000000000000000000001").put("deviceId", lightId)
                .put("uid", StandInHome.HUB_UID).put("modeId", 1).put("name", "Reading")
                .put("command", "frequently mode").put("value1", 0).put("value2", 80).put("sequence", 1)
                .put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        assertEquals(0, StandInHome.login());

        ActivityTool.openDeviceActivity(RuntimeEnvironment.getApplication(), DeviceDao2.getInstance().findByDeviceId(lightId));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SingleLightActivity page = Robolectric.buildActivity(SingleLightActivity.class, started).setup().get();
        StandInHome.idle();
        Fragment content = page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(String.valueOf(content), content instanceof MixPadDDimmingLightFragment);

        RecyclerView modes = page.findViewById(R.id.gv_mode);
        // waitFor repeats the check until it holds or times out; each round lays the list out
        // again, because rows that arrive after a layout get views only on the next one.
        assertTrue(StandInHome.waitFor(() -> {
            StandInHome.layout(modes);
            return StandInHome.withText(modes, "Reading") != null;
        }));
        // withText finds the label showing Reading, and findContainingItemView climbs to its row,
        // so the click reaches the row itself; no dialog is confirmed before the request is
        // awaited.
        modes.findContainingItemView(StandInHome.withText(modes, "Reading")).performClick();

        JSONObject sent = StandInHome.awaitRequestAdvancing(r -> r.optInt("cmd") == 15 && lightId.equals(r.optString("deviceId")));
        assertNotNull(sent);
        assertEquals("frequently mode", sent.getString("order"));
    }
}
