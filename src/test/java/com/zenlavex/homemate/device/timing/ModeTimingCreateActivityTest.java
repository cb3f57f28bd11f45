package com.zenlavex.homemate.device.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.service.LocationService;
import com.zenlavex.homemate.sharedPreferences.LocationPreferences;
import com.zenlavex.homemate.view.custom.wheelview.WheelView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A mode timing of a Wi-Fi socket, from its settings page: the mode row opens the mode list, whose
 * add button says the location is missing until the phone's location fix (its province as the
 * state) is uploaded to the location server (the stand-in), then opens the create page; saving
 * without a name sends nothing, a named mode with different begin and end times sends the timing
 * group (cmd 133) to the stand-in server, and the mode list shows it on return.
 */
@RunWith(RobolectricTestRunner.class)
public class ModeTimingCreateActivityTest {

    /** A Wi-Fi model the app knows without its product table. */
    private static final String WIFI_MODEL = "cbf2ad4b5fd24f568ecabec7f07b0531";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void modeTimingIsSentFromTheSocketSettingsPage() throws Exception {
        StandInHome.start();
        String socketId = StandInHome.addDevice(2, "Socket", StandInHome.ROOM_1, WIFI_MODEL);
        assertEquals(0, StandInHome.login());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LocationPermissionUtils.getLocationPermissions());
        Device socket = DeviceDao2.getInstance().getDevice(socketId);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class);
        open.putExtra("device", socket);
        BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, open).setup().get();
        View modeRow = settings.findViewById(R.id.modelView);
        assertEquals(View.VISIBLE, modeRow.getVisibility());
        modeRow.performClick();
        Intent listIntent = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(ModeTimingListActivity.class.getName(), listIntent.getComponent().getClassName());

        ActivityController<ModeTimingListActivity> listPage = Robolectric.buildActivity(ModeTimingListActivity.class, listIntent).setup();
        ModeTimingListActivity list = listPage.get();
        // no location uploaded yet: the add button says so and opens nothing
        barRight(list);
        StandInHome.idle();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), list.getString(R.string.location_fail_tips)));
        assertNull(Shadows.shadowOf(list).getNextStartedActivity());
        // the fix the location service (started by the page) reports goes to the location server
        assertTrue("the page started no location service", StandInHome.runStartedService(LocationService.class));
        JSONObject upload = StandInHome.awaitRequest(r -> r.optString("path").endsWith("uploadLocation"));
        assertNotNull("the location was not uploaded", upload);
        assertEquals(StandInHome.USER, upload.getString("userName"));
        assertEquals("Shenzhen", upload.getString("city"));
        assertEquals("Guangdong", upload.getString("state"));
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && !LocationPreferences.getUploadFlag(RuntimeEnvironment.getApplication(), StandInHome.userId()); i++) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        barRight(list);
        Intent createIntent = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(ModeTimingCreateActivity.class.getName(), createIntent.getComponent().getClassName());
        ModeTimingCreateActivity create = Robolectric.buildActivity(ModeTimingCreateActivity.class, createIntent).setup().get();

        // the mistake: no name
        barRight(create);
        assertEquals(create.getString(R.string.mode_name_empty), text(ShadowToast.getLatestToast().getView()));
        StandInHome.idle();
        assertNull(find(133));

        ((TextView) create.findViewById(R.id.etModeName)).setText("Night");
        create.findViewById(R.id.llEndTime).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        WheelView minutes = popup.getContentView().findViewById(R.id.min);
        minutes.setSelection((minutes.getSelectedItemPosition() + 30) % 60);
        popup.getContentView().findViewById(R.id.confirm_tv).performClick();
        Thread.sleep(600); // past the page's fast-click guard
        barRight(create);
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 133);
        assertNotNull("the mode timing never reached the server", sent);
        assertEquals("Night", sent.getJSONObject("timingGroup").getString("name"));
        assertEquals(socketId, sent.getJSONObject("timingGroup").getString("deviceId"));
        assertEquals("on", sent.getJSONArray("timingList").getJSONObject(0).getString("order"));
        assertEquals("off", sent.getJSONArray("timingList").getJSONObject(1).getString("order"));
        assertTrue("the create page did not close", StandInHome.waitFor(create::isFinishing));

        // back on the mode list: the new mode is its row
        listPage.pause().resume();
        ListView modes = list.findViewById(R.id.lvTiming);
        assertEquals(1, modes.getAdapter().getCount());
        assertEquals("Night", text(modes.getAdapter().getView(0, null, modes).findViewById(R.id.tvTime)));
    }

    /** The navigation bar's right button, whichever of its right views the page shows. */
    private static void barRight(android.app.Activity page) {
        View text = page.findViewById(R.id.right_tv);
        (text != null && text.hasOnClickListeners() ? text : page.findViewById(R.id.right_iv)).performClick();
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = text(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject find(int cmd) {
        for (JSONObject request : StandInHome.server().getReceived()) {
            if (request.optInt("cmd") == cmd) {
                return request;
            }
        }
        return null;
    }
}
