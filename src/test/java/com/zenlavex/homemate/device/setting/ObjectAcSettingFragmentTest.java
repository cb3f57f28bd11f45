package com.zenlavex.homemate.device.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An object-model AC (type 300, subtype 451) gets the AC settings page; its address row shows the
 * AC's endpoint as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class ObjectAcSettingFragmentTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void acAddressShowsTheEndpoint() throws Exception {
        StandInHome.start();
        String acId = StandInHome.addDevice(300, "AC", StandInHome.ROOM_1);
        // Both fields are set before login, so the device read back from DeviceDao2 after login is
        // expected to carry them.
        StandInHome.setDeviceField(acId, "subDeviceType", 451);
        StandInHome.setDeviceField(acId, "endpoint", 2);
        assertEquals(0, StandInHome.login());

        Device ac = DeviceDao2.getInstance().findByDeviceId(acId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class);
        intent.putExtra("device", ac);
        BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, intent).setup().get();
        View row = settings.findViewById(R.id.acAddress);
        assertNotNull("no AC address row", row);
        // Endpoint 2 must appear as exactly "2", with no prefix, suffix or padding.
        assertEquals("2", ((TextView) row.findViewById(R.id.rightNoArrowText)).getText().toString());
    }
}
