/*
 * Checks that an offline report for the hub updates only the hub's status row. The test gives the
 * hub a model with a server description and adds a lamp whose updateTime is a minute ahead. It
 * logs in, then marks the hub offline on the server. Once the description is stored, it goes from
 * the hub's settings page to DeviceInfoActivity, long-clicks hostNameLayout and builds
 * HubAllDeviceListActivity from the intent that starts. It then waits for a toast and checks its
 * text and the online flags of the hub and the lamp in DeviceStatusDao.
 */
package com.zenlavex.homemate.device.hub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.manage.edit.DeviceInfoActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The hub's device list (a long click on the hub row of a device's information page, reached from
 * its settings page) asks the server for the family's hub online states, which it answers from the
 * hub's status row; the reported state lands on the hub's own status row, not on whichever device
 * under its uid changed last.
 */
@RunWith(RobolectricTestRunner.class)
public class HubAllDeviceListActivityTest {

    /**
     * Model given both to the hub and to the server's description row, so the description can be
     * looked up by it.
     */
    private static final String MODEL = "hub0model";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void reportedHubStateLandsOnTheHub() throws Exception {
        StandInHome.start();
        StandInHome.setDeviceField(StandInHome.HUB_DEVICE_ID, "model", MODEL);
        StandInHome.server().addTableRows("deviceDesc", new JSONArray().put(new JSONObject()
                .put("deviceDescId", "desc1").put("model", MODEL).put("source", "").put("delFlag", 0)));
        String lamp = StandInHome.addDevice(1, "Lamp", StandInHome.ROOM_1);
        // A minute in the future makes the lamp the device under the hub's uid that changed last,
        // the row the report must not land on.
        StandInHome.setDeviceField(lamp, "updateTime", System.currentTimeMillis() + 60000);
        assertEquals(0, StandInHome.login());
        // the hub goes offline after the login: the server's status row of it says so
        StandInHome.setStatusField(StandInHome.HUB_DEVICE_ID, "online", 0);
        // The hub is read from the local database after login, so the settings page gets the row
        // as it was synced.
        Device hub = DeviceDao2.getInstance().getDevice(StandInHome.HUB_DEVICE_ID);
        // the descriptions come after the app settings, over HTTP
        for (int i = 0; i < StandInHome.WAIT_MS / 50 && new DeviceDescDao().getDeviceDescByDevice(hub, MODEL) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        Intent open = new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class);
        open.putExtra("device", hub);
        BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.deviceInfo).getVisibility());
        settings.findViewById(R.id.deviceInfo).performClick();
        // The click starts DeviceInfoActivity through the settings activity, so its intent is read
        // from that activity's shadow and the activity is built by hand.
        DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // Lets the work the info page started finish before the long click.
        StandInHome.idle();
        info.findViewById(R.id.hostNameLayout).performLongClick();
        Intent list = shadowOf(info).getNextStartedActivity();
        assertEquals(HubAllDeviceListActivity.class.getName(), list.getComponent().getClassName());
        // Clears toasts from earlier steps, so the loop below waits for one raised by the list
        // page.
        ShadowToast.reset();
        Robolectric.buildActivity(HubAllDeviceListActivity.class, list).setup();
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && ShadowToast.getLatestToast() == null; i++) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        // The literal is the toast text the list page shows for an offline hub, which matches the
        // state set on the server after login.
        assertEquals("主机离线", text(ShadowToast.getLatestToast().getView()));
        // The hub row reads 0 while the lamp row stays 1, so the report reached the hub and not
        // the most recently updated device.
        assertEquals(0, DeviceStatusDao.getInstance().findLatestByDeviceId(StandInHome.HUB_DEVICE_ID).getOnline());
        assertEquals(1, DeviceStatusDao.getInstance().findLatestByDeviceId(lamp).getOnline());
    }

    /**
     * Depth-first search that returns the first TextView's text in child order, or null if the
     * tree holds none.
     */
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
}
