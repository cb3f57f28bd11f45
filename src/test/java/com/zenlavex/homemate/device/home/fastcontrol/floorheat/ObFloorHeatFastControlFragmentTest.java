/*
 * Checks the floor-heating popup of a type 300, sub-type 481 device from stored data to a click.
 * The test inserts the device, a default status row and four property rows, opens
 * FastControlActivity with the device, and expects the first fragment to be
 * ObFloorHeatFastControlFragment. It reads the popup's views from the dialog window and checks the
 * name, the switch selection and the energy icon. It then clicks the switch and compares the
 * latest toast's text with not_connect_temp_and_hum_sensor, found by text(), which searches the
 * toast's view tree.
 */
package com.zenlavex.homemate.device.home.fastcontrol.floorheat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.om.set.BasePropertyMap;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.flutter.device.FastControlActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/**
 * The floor-heating popup of an object-model floor heater (type 300, sub-type 481), opened over the
 * home page with its properties as the table read saves them: it shows the device switched on with
 * the energy-saving mark of a target below 20 degrees; switching it without a linked temperature
 * sensor is refused with the code's message.
 */
@RunWith(RobolectricTestRunner.class)
public class ObFloorHeatFastControlFragmentTest {

    @After
    public void closeDatabase() {
        BaseDao2.releaseDatabase();
    }

    @Test
    public void popupShowsTheReportedStateAndRefusesWithoutASensor() {
        Device heater = new Device();
        heater.setDeviceId("floorHeat");
        heater.setUid("hubA");
        heater.setDeviceName("Floor heating");
        heater.setDeviceType(300);
        heater.setSubDeviceType(481);
        DeviceDao2.getInstance().insertBoList(Collections.singletonList(heater));
        // Adds a status row for the device, in addition to the property rows below.
        DeviceStatusDao.getInstance().insertDefault(heater);
        // Target 18 is below 20, which the class comment ties to the energy-saving mark checked
        // later. Min 5 and max 35 give a wide range, unlike a narrow 20 to 21.
        DevicePropertyStatusDao.getInstance().batchInsert(Arrays.asList(
                property(ObjectModelPropertyMap.onoffStatus, "on"),
                property(ObjectModelPropertyMap.thermostatMinTemp, "5"),
                property(ObjectModelPropertyMap.thermostatMaxTemp, "35"),
                property(ObjectModelPropertyMap.thermostatTargetTemp, "18")), false);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FastControlActivity.class);
        intent.putExtra("device", heater);
        FastControlActivity activity = Robolectric.buildActivity(FastControlActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With this range the host activity must stay open; a finishing activity would mean the
        // popup closed instead of showing.
        assertFalse(activity.isFinishing());
        // Index 0 expects the popup to be the first fragment the manager holds; the instanceof
        // check right after fails the test if another fragment is there.
        Fragment popup = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(popup instanceof ObFloorHeatFastControlFragment);
        // The fragment shows as a dialog, so its views are looked up in the dialog window's decor
        // view, not in the activity's layout.
        View view = ((ObFloorHeatFastControlFragment) popup).getDialog().getWindow().getDecorView();
        assertEquals("Floor heating", ((TextView) view.findViewById(R.id.tv_device_name)).getText().toString());
        // Selected state mirrors the stored onoffStatus "on".
        assertTrue(view.findViewById(R.id.btnOnOff).isSelected());
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_energy).getVisibility());

        // No temperature sensor is linked to floorHeat in the database, so this click is expected
        // to end in the refusal toast.
        view.findViewById(R.id.btnOnOff).performClick();
        // Drains the main looper so whatever the click posted, including the toast, has run before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        // The toast's view is searched rather than cast, because the message TextView may sit
        // inside a layout.
        assertEquals(activity.getString(R.string.not_connect_temp_and_hum_sensor), text(ShadowToast.getLatestToast().getView()));
    }

    private static DevicePropertyStatus property(BasePropertyMap map, String value) {
        DevicePropertyStatus status = new DevicePropertyStatus();
        status.setUid("hubA");
        status.setDeviceId("floorHeat");
        status.setProperty(map.getObjectKey());
        status.setValue(value);
        return status;
    }

    /**
     * Depth-first search that returns the text of the first TextView found, visiting children in
     * index order. It returns null when the tree has none, e.g. an empty ViewGroup or a plain
     * View. A TextView with empty text still returns "" and ends the search.
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = text(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
