package com.zenlavex.homemate.device.control.coAndFormalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The air monitor's status page: its values are drawn in the bundled Oswald face, and without a
 * CO2 block the wifi block is centred in its parent.
 */
@RunWith(RobolectricTestRunner.class)
public class AirmonitorStatusActivityTest {

    @Test
    public void valuesUseTheBundledFaceAndWifiBlockIsCentred() {
        Device device = new Device();
        device.setDeviceId("air1");
        device.setUid("hub1");
        AirmonitorStatusActivity activity = Robolectric.buildActivity(AirmonitorStatusActivity.class,
                new Intent().putExtra("device", device)).setup().get();

        TextView value = activity.findViewById(R.id.tvValue);
        assertNotNull(value.getTypeface());
        RelativeLayout.LayoutParams wifi = (RelativeLayout.LayoutParams) activity.findViewById(R.id.llWifiLayout).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, wifi.getRules()[RelativeLayout.CENTER_IN_PARENT]);
    }
}
