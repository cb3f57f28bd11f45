/*
 * Builds a settings page for a type 108 device and finds XinFengJiNuoSettingFragment among the
 * page's fragments. It then picks a filter alarm time through the fragment's private timePopup and
 * the confirm button of the latest popup window. The page is destroyed right after confirming. The
 * test waits for the alarm time request on the home's server, then checks through reflection on
 * the private alarmTime field that the retained fragment takes the 1500 value. Both reflective
 * lookups depend on the field names timePopup and alarmTime.
 */
package com.zenlavex.homemate.device.xinfeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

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
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * A fresh air unit (type 108) whose model the server's device descriptions give deviceFlag 5
 * gets XinFengJiNuoSettingFragment on its settings page.
 */
@RunWith(RobolectricTestRunner.class)
public class XinFengJiNuoSettingFragmentTest {

    /**
     * The model that links the device to the deviceDesc row carrying deviceFlag 5.
     */
    private static final String MODEL = "xinfeng5model";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /** The user picks a new filter time and leaves the page before the answer comes back. */
    @Test
    public void answerAfterLeavingThePageIsTakenQuietly() throws Exception {
        StandInHome.start();
        // This row has to reach DeviceDescDao before the page is built; the wait below makes sure
        // of that.
        StandInHome.server().addTableRows("deviceDesc", new JSONArray().put(new JSONObject()
                .put("deviceDescId", "desc1").put("model", MODEL).put("deviceFlag", 5).put("delFlag", 0)));
        String airId = StandInHome.addDevice(108, "Fresh air", StandInHome.ROOM_1, MODEL);
        assertEquals(0, StandInHome.login());
        // the descriptions come after the app settings, over HTTP
        assertTrue(StandInHome.waitFor(() -> new DeviceDescDao().getDeviceFlag(MODEL) == 5));

        Device device = DeviceDao2.getInstance().findByDeviceId(airId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class);
        intent.putExtra("device", device);
        ActivityController<BaseDeviceSettingActivity> page = Robolectric.buildActivity(BaseDeviceSettingActivity.class, intent).setup();
        // Lets the page's pending work finish so getFragments includes the added fragment.
        StandInHome.idle();
        XinFengJiNuoSettingFragment shown = null;
        // Keeps the last match; assertNotNull fails if the page chose a different fragment.
        for (Fragment fragment : page.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof XinFengJiNuoSettingFragment) {
                shown = (XinFengJiNuoSettingFragment) fragment;
            }
        }
        assertNotNull(shown);

        // The click must create timePopup before the reflective read below.
        page.get().findViewById(R.id.civ_alarm_time).performClick();
        Field popupField = XinFengJiNuoSettingFragment.class.getDeclaredField("timePopup");
        popupField.setAccessible(true);
        SinglePopup popup = (SinglePopup) popupField.get(shown);
        // The choice is given as the number, a space, then the unit string.
        popup.onSelect("1500 " + page.get().getString(R.string.xinfeng_alarm_time_unit));
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        window.getContentView().findViewById(R.id.confirm_tv).performClick();
        // Pauses, stops and destroys the page before any answer can arrive.
        page.pause().stop().destroy();

        // Waits for this device's request with order alarm time, letting its answer arrive after
        // the page is gone.
        assertNotNull(StandInHome.awaitRequestAdvancing(r -> airId.equals(r.optString("deviceId")) && "alarm time".equals(r.optString("order"))));
        Field timeField = XinFengJiNuoSettingFragment.class.getDeclaredField("alarmTime");
        timeField.setAccessible(true);
        // shown is reassigned in the loop, so the lambda needs this effectively final copy.
        XinFengJiNuoSettingFragment left = shown;
        assertTrue(StandInHome.waitFor(() -> {
            try {
                return timeField.getInt(left) == 1500;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));
    }
}
