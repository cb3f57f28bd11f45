/*
 * Shows that a heat pump AC panel's settings page has a host run mode row. The row reads the
 * host's mode and sends a confirmed change to the heat-water device. Property rows tie the three
 * devices together: the water device names the host model, the panel holds the host's mac, and the
 * host holds its run mode. A first pick is cancelled and must send nothing, and a second pick is
 * confirmed and must reach the server. The helpers move the main looper forward in small steps
 * with short real sleeps, so background work and the UI can both progress.
 */
package com.zenlavex.homemate.device.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;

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
 * A heat pump AC panel (type 508) whose heat-water device (513/1037) reports an "MS-S" host model
 * gets the host run mode row on its settings page; it shows the host's mode (closed), and a mode
 * picked in the popup and confirmed reaches the stand-in server as the heat-water device's
 * paramConfig writeConfig 9313; cancelling the confirmation sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class V160AcAndFloorHeatSettingFragmentTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void runModeChosenOnTheHeatPumpSettingsReachesTheServer() throws Exception {
        StandInHome.start();
        String panelId = StandInHome.addDevice(508, "Heat pump AC", StandInHome.ROOM_1);
        String waterId = StandInHome.addDevice(513, "Heat water", StandInHome.ROOM_1);
        StandInHome.setDeviceField(waterId, "subDeviceType", 1037);
        String hostId = StandInHome.addDevice(562, "Heat pump host", StandInHome.ROOM_1);
        // This extAddr equals the mac in the panel's property row below, which is how the panel's
        // host is matched.
        StandInHome.setDeviceField(hostId, "extAddr", "hostmac01");
        StandInHome.server().addTableRows("devicePropertyStatus", new JSONArray()
                .put(property("p1", waterId, "{\"heatPumpHostModel\":\"MS-S300\"}"))
                .put(property("p2", panelId, "{\"mac\":\"hostmac01\"}"))
                .put(property("p3", hostId, "{\"hostRunMode\":\"0\"}")));
        assertEquals(0, StandInHome.login());

        Device panel = DeviceDao2.getInstance().findByDeviceId(panelId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class);
        intent.putExtra("device", panel);
        BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, intent).setup().get();
        View row = settings.findViewById(R.id.host_run_mode);
        assertNotNull("no host run mode row", row);
        TextView right = row.findViewById(R.id.rightText);
        // The loop is bounded at WAIT_MS/20 rounds and stops as soon as the row's right text is
        // non-empty.
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && right.getText().length() == 0; i++) {
            idle();
        }
        // The host's hostRunMode is "0", which the row must show as the "close" string.
        assertEquals(settings.getString(R.string.bath_function_close), right.getText().toString());

        // the mistake: the user cancels the confirmation
        Dialog ask = pickFirstMode(row);
        assertTrue(textShown(ask.getWindow().getDecorView(), settings.getString(R.string.change_host_run_mode_cool_had_floor_heat)));
        withText(ask.getWindow().getDecorView(), settings.getString(R.string.cancel)).performClick();
        idle();
        // sentTo counts every request the server has received for the water device, so zero here
        // also rules out anything sent earlier.
        assertEquals(0, sentTo(waterId));

        ask = pickFirstMode(row);
        withText(ask.getWindow().getDecorView(), settings.getString(R.string.confirm)).performClick();
        JSONObject sent = StandInHome.awaitRequestAdvancing(r -> waterId.equals(r.optString("deviceId")));
        assertNotNull("the run mode never reached the server", sent);
        String text = sent.toString();
        // The whole request text is the failure message. The request only has to contain these
        // three substrings, not exact fields.
        assertTrue(text, text.contains("writeConfig") && text.contains("9313") && text.contains("0001"));
    }

    /** Opens the run mode popup from the row and confirms its preselected (first) mode. */
    private static Dialog pickFirstMode(View row) throws InterruptedException {
        // On the second call the cancelled dialog is still the latest, so remembering it lets the
        // loop below wait for a genuinely new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        row.performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // confirm_iv accepts whatever mode the popup has preselected, with no scrolling.
        popup.getContentView().findViewById(R.id.confirm_iv).performClick();
        // Waits, within the same bound as the test, until the latest dialog is a new one and is
        // showing.
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && (ShadowDialog.getLatestDialog() == before || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            idle();
        }
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Builds a devicePropertyStatus row under the hub uid with property "heatPump", not deleted,
     * and created and updated now.
     */
    private static JSONObject property(String id, String deviceId, String value) throws Exception {
        long now = System.currentTimeMillis();
        return new JSONObject().put("devicePropertyStatusId", id).put("uid", StandInHome.HUB_UID)
                .put("deviceId", deviceId).put("property", "heatPump").put("value", value)
                .put("delFlag", 0).put("createTime", now).put("updateTime", now);
    }

    private static int sentTo(String deviceId) {
        int count = 0;
        for (JSONObject request : StandInHome.server().getReceived()) {
            if (deviceId.equals(request.optString("deviceId"))) {
                count++;
            }
        }
        return count;
    }

    private static void idle() throws InterruptedException {
        // Moves the main looper 50 ms of virtual time, then sleeps 20 ms of real time so work off
        // the main thread can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(20);
    }

    private static boolean textShown(View view, String text) {
        return findText(view, text) != null;
    }

    private static View withText(View view, String text) {
        View found = findText(view, text);
        assertNotNull("no view shows " + text, found);
        return found;
    }

    private static View findText(View view, String text) {
        // A view that is not VISIBLE, whether INVISIBLE or GONE, is skipped along with its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is on the exact full text. The search is depth-first, so the first match in
        // child order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
