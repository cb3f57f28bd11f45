/*
 * Drives the app against StandInHome from login to an outgoing request. It seeds a device
 * description row and a type-108 device, logs in, and waits until the description's flag shows up
 * in DeviceDescDao. It then opens BaseDeviceSettingActivity with the stored device and looks for
 * the fragment among its support fragments. Finally it clicks the alarm-time row, picks a value on
 * the fragment's private popup, confirms in the newest popup window, and waits for a request with
 * this device's id and the "alarm time" order.
 */
package com.zenlavex.homemate.device.xinfeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.view.popup.SinglePopup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * A fresh air unit (type 108) whose model the server's device descriptions give deviceFlag 0
 * gets XinFengSettingFragment on its settings page; a new filter alarm time reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class XinFengSettingFragmentTest {

    /**
     * The same model string is put in the description row and on the added device, and
     * getDeviceFlag looks the flag up by it.
     */
    private static final String MODEL = "xinfeng0model";

    /**
     * Runs after each test, even a failed one, so StandInHome is stopped before the next test
     * starts it again.
     */
    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void settingPageOfFlag0ModelSendsNewAlarmTime() throws Exception {
        StandInHome.start();
        // The row pairs MODEL with deviceFlag 0, the value the wait loop below checks for.
        StandInHome.server().addTableRows("deviceDesc", new JSONArray().put(new JSONObject()
                .put("deviceDescId", "desc1").put("model", MODEL).put("deviceFlag", 0).put("delFlag", 0)));
        String airId = StandInHome.addDevice(108, "Fresh air", StandInHome.ROOM_1, MODEL);
        assertEquals(0, StandInHome.login());
        // the descriptions come after the app settings, over HTTP
        for (int i = 0; i < StandInHome.WAIT_MS / 50 && new DeviceDescDao().getDeviceFlag(MODEL) != 0; i++) {
            // Each pass advances the main looper 50 ms and sleeps 50 ms of real time so the HTTP
            // work can finish; the loop ends when getDeviceFlag returns 0 or after WAIT_MS / 50
            // passes, e.g. 100 passes when WAIT_MS is 5000, and it does not fail on its own.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        // The device is read back from the DAO, so the intent carries the fields stored at login.
        Device device = DeviceDao2.getInstance().findByDeviceId(airId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class);
        intent.putExtra("device", device);
        Activity page = Robolectric.buildActivity(BaseDeviceSettingActivity.class, intent).setup().get();
        StandInHome.idle();
        XinFengSettingFragment shown = null;
        // If several fragments match, the last one is kept; if none matches, shown stays null and
        // the assertion below fails.
        for (Fragment fragment : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof XinFengSettingFragment) {
                shown = (XinFengSettingFragment) fragment;
            }
        }
        assertNotNull(shown);

        page.findViewById(R.id.civ_alarm_time).performClick();
        // timePopup is private, so it is read through reflection, which lets the test call
        // onSelect on it directly.
        Field field = XinFengSettingFragment.class.getDeclaredField("timePopup");
        field.setAccessible(true);
        SinglePopup popup = (SinglePopup) field.get(shown);
        // The option text is built from 2000 and the app's time_hours string.
        popup.onSelect("2000 " + page.getString(R.string.time_hours));
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        window.getContentView().findViewById(R.id.confirm_tv).performClick();

        // Matches a request whose deviceId equals airId and whose order is "alarm time"; sent is
        // checked for null right after.
        JSONObject sent = StandInHome.awaitRequestAdvancing(r -> airId.equals(r.optString("deviceId")) && "alarm time".equals(r.optString("order")));
        assertNotNull(sent);
    }
}
