package com.zenlavex.homemate.device.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.device.manage.SensorFAQActivity;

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
 * An infrared sensor's settings page: its sensitivity row opens the sensitivity page, whose save
 * sends "detection_sensitivity" (cmd 185) to the stand-in server, which keeps it: the page closes,
 * and after a new login shows it again; a refused change keeps the page open. Its help row opens
 * the sensor FAQ.
 */
@RunWith(RobolectricTestRunner.class)
public class SensitivitySettingActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void sensitivityIsSentFromTheSensorSettings() throws Exception {
        StandInHome.start();
        String sensorId = StandInHome.addDevice(26, "Motion sensor", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Device sensor = DeviceDao2.getInstance().getDevice(sensorId);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class);
        open.putExtra("device", sensor);
        BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, open).setup().get();
        ViewGroup rows = (ViewGroup) ((ViewGroup) settings.findViewById(R.id.fragmentContent)).getChildAt(0);
        rows.getChildAt(2).performClick();
        assertEquals(SensorFAQActivity.class.getName(),
                Shadows.shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        rows.getChildAt(0).performClick();
        Intent started = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(SensitivitySettingActivity.class.getName(), started.getComponent().getClassName());
        SensitivitySettingActivity page = Robolectric.buildActivity(SensitivitySettingActivity.class, started).setup().get();
        ((SeekBar) page.findViewById(R.id.seekbarVolume)).setProgress(2);
        page.onBarRightClick(null);
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 185);
        assertNotNull("the setting never reached the server", sent);
        assertEquals("detection_sensitivity", sent.getString("paramId"));
        assertEquals("2", sent.getString("paramValue"));
        assertEquals(sensorId, sent.getString("deviceId"));
        assertTrue(StandInHome.waitFor(page::isFinishing));

        // a new login, on a phone that holds no setting of the sensor: the server's row brings it to the page
        DeviceSettingDao.getInstance().deleteByColumn("deviceId", sensorId);
        assertEquals(0, StandInHome.login());
        assertTrue(StandInHome.waitFor(() -> DeviceSettingDao.getInstance().findSetting(sensorId, "detection_sensitivity") != null));
        SensitivitySettingActivity again = Robolectric.buildActivity(SensitivitySettingActivity.class, started).setup().get();
        SeekBar bar = again.findViewById(R.id.seekbarVolume);
        assertEquals(2, bar.getProgress());

        // moved away and back to the loaded value: the label follows the bar
        bar.setProgress(3);
        bar.setProgress(2);
        assertEquals(again.getString(R.string.sensitivity) + ": 2",
                ((TextView) again.findViewById(R.id.tvVolume)).getText().toString());

        // the mistake: the server refuses a change
        StandInHome.server().addReply(185, new JSONObject().put("status", 1));
        bar.setProgress(1);
        again.onBarRightClick(null);
        assertNotNull(StandInHome.awaitRequest(r -> r.optInt("cmd") == 185 && r != sent));
        String refused = again.getString(R.string.FAIL);
        assertTrue("no refusal shown", StandInHome.waitFor(() -> ShadowToast.getLatestToast() != null
                && StandInHome.withText(ShadowToast.getLatestToast().getView(), refused) != null));
        assertFalse(again.isFinishing());
    }
}
