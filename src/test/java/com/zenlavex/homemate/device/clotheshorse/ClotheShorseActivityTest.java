package com.zenlavex.homemate.device.clotheshorse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.controlrecord.ControlRecordDao;
import com.zenlavex.homemate.controlrecord.ControlRecordDbBean;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.util.ActivityTool;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A clothes horse (type 52) opened from the device router: "up" sends the control (cmd 98) with the
 * motor value, and once the stand-in answers, the control record keeps it as the rack's position;
 * the page shows the rack up, and its light on once the light is pressed; the bar's settings icon
 * opens the rack's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ClotheShorseActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void upSendsTheMotorControlAndKeepsItsRecord() throws Exception {
        StandInHome.start();
        String rackId = StandInHome.addDevice(52, "Rack", StandInHome.ROOM_1);
        StandInHome.login();
        Application context = RuntimeEnvironment.getApplication();

        ActivityTool.openDeviceActivity(context, DeviceDao2.getInstance().getDevice(rackId));
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(ClotheShorseActivity.class.getName(), started.getComponent().getClassName());
        ClotheShorseActivity activity = Robolectric.buildActivity(ClotheShorseActivity.class, started).setup().get();
        activity.findViewById(R.id.tv_clotheshorse_up).performClick();

        JSONObject control = StandInHome.awaitRequest(r -> r.optInt("cmd") == 98);
        assertNotNull("no control was sent", control);
        assertEquals("up", control.optString("motorCtrl"));
        ControlRecordDbBean record = null;
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && record == null; i++) {
            StandInHome.idle();
            List<ControlRecordDbBean> records = new ControlRecordDao().findUnuploaded();
            record = records.isEmpty() ? null : records.get(0);
            Thread.sleep(20);
        }
        assertNotNull("no control record was kept", record);
        assertEquals(rackId, record.getObjId());
        assertTrue(record.getCtrlData(), record.getCtrlData().contains("moveUp"));

        // the hub's status report (cmd 99) shows the rack up, then its light on
        TextView motor = activity.findViewById(R.id.tv_motor_state);
        assertTrue(motor.getText().toString(), StandInHome.waitFor(() -> "up 100%".equals(motor.getText().toString())));
        View lighting = activity.findViewById(R.id.tv_clotheshorse_lighting);
        lighting.performClick();
        assertTrue("the light does not show on", StandInHome.waitFor(lighting::isSelected));

        View settings = activity.findViewById(R.id.right_iv);
        assertTrue("the bar shows no settings icon", settings.isShown());
        settings.performClick();
        assertEquals(BaseDeviceSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
