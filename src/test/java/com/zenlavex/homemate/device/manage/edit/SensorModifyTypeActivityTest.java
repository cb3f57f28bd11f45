package com.zenlavex.homemate.device.manage.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * A sensor module's use (type 93, used as a door sensor) from its settings page: the type row opens
 * the type grid; tapping the use it has sends nothing; a picked type is sent as the sub type (cmd
 * 218), which the stand-in server keeps: the sub type is saved, the grid closes, and a new login
 * brings the module back with it; a module the server no longer holds is refused (26), and the
 * grid stays open, and the same use can be sent again.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorModifyTypeActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void moduleTypeIsSentFromTheSensorSettings() throws Exception {
        StandInHome.start();
        String moduleId = StandInHome.addDevice(93, "Sensor module", StandInHome.ROOM_1);
        StandInHome.setDeviceField(moduleId, "subDeviceType", 46);
        assertEquals(0, StandInHome.login());
        Device module = DeviceDao2.getInstance().getDevice(moduleId);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class);
        open.putExtra("device", module);
        BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, open).setup().get();
        settings.findViewById(R.id.fragmentContent).findViewById(R.id.deviceType).performClick();
        Intent started = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(SensorModifyTypeActivity.class.getName(), started.getComponent().getClassName());
        SensorModifyTypeActivity page = Robolectric.buildActivity(SensorModifyTypeActivity.class, started).setup().get();
        RecyclerView grid = page.findViewById(R.id.rv_device_type);

        // the mistake: the use it has (door sensor, 46) tapped again sends nothing
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iconIv).performClick();
        StandInHome.idle();
        assertFalse(page.isFinishing());
        assertTrue(StandInHome.server().getReceived().stream().noneMatch(r -> r.optInt("cmd") == 218));
        assertEquals(46, DeviceDao2.getInstance().getDevice(moduleId).getSubDeviceType());

        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iconIv).performClick();
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 218);
        assertNotNull("the type never reached the server", sent);
        assertEquals(moduleId, sent.getString("deviceId"));
        assertEquals(95, sent.getInt("subDeviceType"));
        long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
        while (!page.isFinishing() && System.currentTimeMillis() < end) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        assertTrue(page.isFinishing());
        assertEquals(95, DeviceDao2.getInstance().getDevice(moduleId).getSubDeviceType());

        // a new login, on a phone that holds no row of the module: the server's row holds its use
        DeviceDao2.getInstance().deleteByDeviceId(moduleId);
        assertEquals(MainActivity.class.getName(), StandInHome.logInFromPage(StandInHome.USER).getComponent().getClassName());
        assertTrue(StandInHome.waitFor(() -> DeviceDao2.getInstance().getDevice(moduleId) != null));
        assertEquals(95, DeviceDao2.getInstance().getDevice(moduleId).getSubDeviceType());

        // the mistake: the module was deleted on another phone, so the server holds no row of it (26)
        StandInHome.server().addTableRows("device", new JSONArray());
        page = Robolectric.buildActivity(SensorModifyTypeActivity.class, started).setup().get();
        RecyclerView grid2 = page.findViewById(R.id.rv_device_type);
        grid2.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iconIv).performClick();
        JSONObject first = StandInHome.awaitRequest(r -> r.optInt("cmd") == 218 && r != sent);
        assertNotNull(first);
        String refused = page.getString(R.string.DATA_NOT_EXIST);
        assertTrue("no refusal shown", StandInHome.waitFor(() -> ShadowToast.getLatestToast() != null
                && StandInHome.withText(ShadowToast.getLatestToast().getView(), refused) != null));
        assertFalse(page.isFinishing());
        assertEquals(95, DeviceDao2.getInstance().getDevice(moduleId).getSubDeviceType());
        // the refused use, tapped again, is sent again
        grid2.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iconIv).performClick();
        assertNotNull("the same type was not sent again", StandInHome.awaitRequest(r -> r.optInt("cmd") == 218 && r != sent && r != first));
    }
}
