/*
 * Adds a door sensor (type 46), logs in, opens BaseDeviceSettingActivity with the Intent
 * ActivityTool builds for the device, and deletes the sensor through the dialog. It then waits for
 * the delete request and for the local row to go. Last, it logs in again and checks that the hub
 * is still there while the sensor is not.
 */
package com.zenlavex.homemate.device.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.flyco.dialog.widget.internal.BaseAlertDialog;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.util.ActivityTool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * A door sensor deleted from its settings page (the delete button, then the dialog's delete): the
 * stand-in server drops it (cmd 18), so a new login doesn't bring it back.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDeleteTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void aDeletedDeviceStaysGoneAfterANewLogin() throws Exception {
        StandInHome.start();
        String sensorId = StandInHome.addDevice(46, "Door sensor", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class,
                ActivityTool.getDeviceDetailIntent(RuntimeEnvironment.getApplication(), DeviceDao2.getInstance().getDevice(sensorId)))
                .setup().get();

        settings.findViewById(R.id.deleteBtn).performClick();
        StandInHome.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm button is BaseAlertDialog's private field mTvBtnRight. Reading it needs
        // setAccessible, and get throws IllegalArgumentException if the latest dialog is not a
        // BaseAlertDialog.
        Field right = BaseAlertDialog.class.getDeclaredField("mTvBtnRight");
        right.setAccessible(true);
        ((TextView) right.get(dialog)).performClick();
        // The request must match both cmd 18 and the sensor's deviceId, so other requests don't
        // count.
        assertNotNull("the delete never reached the server", StandInHome.awaitRequest(r -> r.optInt("cmd") == 18
                && sensorId.equals(r.optString("deviceId"))));
        assertTrue("the sensor was not deleted", StandInHome.waitFor(() -> DeviceDao2.getInstance().findByDeviceId(sensorId) == null));

        // a new login: the family's devices no longer hold it
        assertEquals(0, StandInHome.login());
        // Finding the hub shows the second login loaded the devices, so the sensor's absence after
        // it is meaningful.
        assertNotNull(DeviceDao2.getInstance().findByDeviceId(StandInHome.HUB_DEVICE_ID));
        assertNull(DeviceDao2.getInstance().findByDeviceId(sensorId));
    }
}
