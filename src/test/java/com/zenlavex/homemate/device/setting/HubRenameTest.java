package com.zenlavex.homemate.device.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.user.mixpadmanager.MixpadManagerActivity;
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

/**
 * Hubs renamed from their settings pages, each page showing the name before and after. The plain
 * hub (type 44), whose page is its settings page: renamed as a device (cmd 73), and its page opened
 * again shows the name the app's database keeps. A MixPad (type 114, a hub kind), its settings page
 * opened from the MixPad's page: the new name is sent as the hub's home name (cmd 11), not as a
 * device rename, and the page shows it; the stand-in server names the MixPad's device row with it
 * and tells the app its device table changed, so the settings page opened again shows the new name
 * too.
 */
@RunWith(RobolectricTestRunner.class)
public class HubRenameTest {

    private static final String MIXPAD_UID = "b0c1d2e3f4a5";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void hubsShowTheirNamesBeforeAndAfterARename() throws Exception {
        StandInHome.start();
        String mixPadId = StandInHome.addDevice(114, "MixPad", StandInHome.ROOM_1);
        StandInHome.setOwnUid(mixPadId, MIXPAD_UID);
        assertEquals(0, StandInHome.login());
        // the plain hub's page
        ActivityTool.openDeviceActivity(RuntimeEnvironment.getApplication(), DeviceDao2.getInstance().getDevice(StandInHome.HUB_DEVICE_ID));
        BaseDeviceSettingActivity hubPage = Robolectric.buildActivity(BaseDeviceSettingActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        View hubName = hubPage.findViewById(R.id.deviceNameLayout);
        assertNotNull("the hub's page does not show its name", StandInHome.withText(hubName, "Hub"));
        rename(hubName, "Hall hub");
        JSONObject renamed = StandInHome.awaitRequest(r -> r.optInt("cmd") == 73);
        assertNotNull("no rename reached the server", renamed);
        assertEquals("Hall hub", renamed.getString("deviceName"));
        assertTrue(StandInHome.waitFor(() -> StandInHome.withText(hubName, "Hall hub") != null));
        assertTrue(StandInHome.waitFor(() -> "Hall hub".equals(DeviceDao2.getInstance().getDevice(StandInHome.HUB_DEVICE_ID).getDeviceName())));
        hubPage.finish();
        ActivityTool.openDeviceActivity(RuntimeEnvironment.getApplication(), DeviceDao2.getInstance().getDevice(StandInHome.HUB_DEVICE_ID));
        hubPage = Robolectric.buildActivity(BaseDeviceSettingActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertNotNull(StandInHome.withText(hubPage.findViewById(R.id.deviceNameLayout), "Hall hub"));

        // the server's gateway rows: the hub's, and the MixPad's own
        long now = System.currentTimeMillis();
        StandInHome.server().addTableRows("gateway", new JSONArray()
                .put(new JSONObject().put("gatewayId", "g0000000000000000000000000000001").put("uid", StandInHome.HUB_UID)
                        .put("model", "hub").put("delFlag", 0).put("createTime", now).put("updateTime", now))
                .put(new JSONObject().put("gatewayId", "g0000000000000000000000000000002").put("uid", MIXPAD_UID)
                        .put("model", "mixpad").put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        Device mixPad = DeviceDao2.getInstance().getDevice(mixPadId);
        // the MixPad's page, and its bar's settings button
        ActivityTool.openDeviceActivity(RuntimeEnvironment.getApplication(), mixPad);
        MixpadManagerActivity manager = Robolectric.buildActivity(MixpadManagerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        settingsButton(manager.findViewById(R.id.dropDownMenu)).performClick();
        Intent open = shadowOf(manager).getNextStartedActivity();
        assertEquals(BaseDeviceSettingActivity.class.getName(), open.getComponent().getClassName());
        BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, open).setup().get();

        View nameRow = settings.findViewById(R.id.deviceNameLayout);
        assertNotNull(StandInHome.withText(nameRow, "MixPad"));
        rename(nameRow, "Hall panel");

        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 11);
        assertNotNull("no home-name request reached the server", sent);
        assertEquals("Hall panel", sent.getString("homeName"));
        assertTrue("the page does not show the new name", StandInHome.waitFor(() -> StandInHome.withText(nameRow, "Hall panel") != null));

        // the device table read again after the server's table-changed push; the page opened again
        assertTrue(StandInHome.waitFor(() -> "Hall panel".equals(DeviceDao2.getInstance().getDevice(mixPadId).getDeviceName())));
        settings.finish();
        settingsButton(manager.findViewById(R.id.dropDownMenu)).performClick();
        BaseDeviceSettingActivity reopened = Robolectric.buildActivity(BaseDeviceSettingActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        assertNotNull(StandInHome.withText(reopened.findViewById(R.id.deviceNameLayout), "Hall panel"));
    }

    /** Taps the name row, types name in the dialog it opens and confirms. */
    private static void rename(View nameRow, String name) {
        nameRow.performClick();
        StandInHome.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The view under view that shows the bar's settings icon, or null. */
    private static View settingsButton(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == R.drawable.btn_navbar_setting_black) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = settingsButton(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
