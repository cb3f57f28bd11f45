/*
 * Builds the two channel devices by hand, stores them with DeviceDao2, and opens
 * MultipleLightActivity directly with an intent holding only the white channel, with no server or
 * login involved. shownChannels lists the device id in each fragment's arguments, in fragment
 * manager order. The test expects the colour channel first even though the white one was passed.
 */
package com.zenlavex.homemate.device.light;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * An RGBW lamp reported as two devices at one address (the colour channel, type 19, and the
 * colour-temperature channel, type 38): its page shows a light control for each channel, each
 * bound to its own device.
 */
@RunWith(RobolectricTestRunner.class)
public class MultipleLightActivityTest {

    /**
     * Every channel gets the same uid and extAddr, the address that groups the two as one lamp;
     * only id, type, endpoint and name differ, and the name follows the endpoint, e.g. "Lamp 2".
     */
    private static Device channel(String deviceId, int type, int endpoint) {
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setUid("a1b2c3d4e5f6");
        device.setExtAddr("00124b0001020304");
        device.setEndpoint(endpoint);
        device.setDeviceType(type);
        device.setDeviceName("Lamp " + endpoint);
        device.setUpdateTime(100L);
        return device;
    }

    private static List<String> shownChannels(Device tapped) {
        MultipleLightActivity activity = Robolectric.buildActivity(MultipleLightActivity.class,
                new Intent().putExtra("device", tapped)).setup().get();
        // Idling the main looper lets fragment transactions committed during setup finish before
        // the fragments are listed.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> ids = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            ids.add(((Device) fragment.getArguments().getSerializable("device")).getDeviceId());
        }
        return ids;
    }

    @Test
    public void eachChannelOfTheLampGetsItsControl() {
        Device colour = channel("rgb01", 19, 1);
        Device white = channel("cct01", 38, 2);
        DeviceDao2.getInstance().insertBoList(Arrays.asList(colour, white));

        assertEquals(Arrays.asList("rgb01", "cct01"), shownChannels(white));
    }
}
