/*
 * Builds one security sensor and an online status for it, and renders its row through
 * SecurityDevicesAdapter. It checks that the arm/disarm control carries the device as a tag and
 * passes its click to the listener. It then reports the sensor offline and binds the same row
 * again to see the control disabled.
 */
package com.zenlavex.homemate.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rows of the security tab: a sensor's arm/disarm control carries what the tab needs to send the
 * command, and an offline report disables it.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityDevicesAdapterTest {

    @Test
    public void sensorRowCarriesItsCommandAndGoesOffline() {
        Context context = RuntimeEnvironment.getApplication();
        Device sensor = new Device();
        sensor.setUid("hub1");
        sensor.setDeviceId("d1");
        sensor.setExtAddr("ext1");
        sensor.setDeviceType(26);
        sensor.setDeviceName("Door");
        // The status has the sensor's uid and device id; its value1 of 0 is what the control's
        // content description is expected to read back as "0".
        DeviceStatus armed = new DeviceStatus();
        armed.setUid("hub1");
        armed.setDeviceId("d1");
        armed.setValue1(0);
        armed.setOnline(1);
        // A one-element array lets the click lambda record the view it got, since a lambda may
        // only capture effectively final locals.
        View[] clicked = new View[1];
        SecurityDevicesAdapter adapter = new SecurityDevicesAdapter(context, Arrays.asList(sensor),
                Collections.singletonList(armed), v -> clicked[0] = v);

        View row = adapter.getView(0, null, new FrameLayout(context));
        TextView ctrl = row.findViewById(R.id.ctrl_tv);
        assertEquals("0", ctrl.getContentDescription());
        assertSame(sensor, ctrl.getTag(R.id.tag_device));
        assertTrue(ctrl.isEnabled());
        ctrl.performClick();
        assertSame(ctrl, clicked[0]);

        // The offline report is given the sensor's uid and extended address. Passing the old row
        // back as the convert view checks that a reused row is bound again to the offline state.
        adapter.deviceOffline("hub1", "ext1");
        row = adapter.getView(0, row, new FrameLayout(context));
        assertFalse(row.findViewById(R.id.ctrl_tv).isEnabled());
    }
}
