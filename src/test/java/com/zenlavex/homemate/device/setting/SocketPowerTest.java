/*
 * Drives a Wi-Fi power-metering socket from its device page to its settings page and checks the
 * power row. The server gets a description row for the model and a devicePower row for the socket
 * before login. After login the test waits for the model's Wi-Fi flag, opens the device through
 * ActivityTool, and checks that the socket page is started. It then taps the page's bar to reach
 * the settings page and polls until the electricity row shows the server's power rounded to one
 * decimal.
 */
package com.zenlavex.homemate.device.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.device.control.SocketStatusActivity;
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

/**
 * A Wi-Fi socket with power metering (model B003), from its page to its settings: the
 * "electricity" row shows the socket's power (cmd 128) as the server holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketPowerTest {

    private static final String MODEL = "b0032863607d4dac80809d39ce36261e";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void theSettingsShowTheSocketsPower() throws Exception {
        StubCloudServer server = StandInHome.start();
        // wifiFlag 1 is what the wait after login checks through DeviceDescDao.getWifiFlag, so the
        // socket page only opens once the model counts as Wi-Fi.
        server.addTableRows("deviceDesc", new JSONArray().put(new JSONObject()
                .put("deviceDescId", "desc1").put("model", MODEL).put("wifiFlag", 1).put("delFlag", 0)));
        String socketId = StandInHome.addDevice(2, "Kettle socket", StandInHome.ROOM_1, MODEL);
        StandInHome.setStatusField(socketId, "value1", 0);
        // The power row is keyed by the socket's deviceId and the hub uid; only "power" is
        // asserted, and the other readings just fill out the row.
        server.addTableRows("devicePower", new JSONArray().put(new JSONObject().put("deviceId", socketId)
                .put("uid", StandInHome.HUB_UID).put("power", "12.34").put("powerFactor", "0.98").put("current", "0.06").put("voltage", "220.1")));
        assertEquals(0, StandInHome.login());
        // the descriptions come after the login, over HTTP
        assertTrue(StandInHome.waitFor(() -> new DeviceDescDao().getWifiFlag(MODEL) == 1));

        // openDeviceActivity is given the application as its context, so the started intent is
        // read from the application's shadow rather than from an activity's.
        ActivityTool.openDeviceActivity(RuntimeEnvironment.getApplication(), DeviceDao2.getInstance().findByDeviceId(socketId));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SocketStatusActivity.class.getName(), started.getComponent().getClassName());
        SocketStatusActivity page = Robolectric.buildActivity(SocketStatusActivity.class, started).setup().get();
        // Passing the navigation bar view mimics a tap on the bar's right side, which must start
        // the settings page checked next.
        page.onBarRightClick(page.findViewById(R.id.navigationBar));
        started = shadowOf(page).getNextStartedActivity();
        assertEquals(BaseDeviceSettingActivity.class.getName(), started.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, started).setup().get();
        View electricity = settings.findViewById(R.id.electricity_statistics_view);
        assertEquals(View.VISIBLE, electricity.getVisibility());
        // Worked example: the server holds "12.34", and the row is expected to show the actual
        // power label, a space and "12.3W", which is one decimal place plus a W unit.
        String shown = settings.getString(R.string.actual_power) + " 12.3W";
        // The power arrives after the page is set up, so the text is polled for inside the
        // electricity row rather than asserted once.
        assertTrue(StandInHome.waitFor(() -> StandInHome.withText(electricity, shown) != null));
    }
}
