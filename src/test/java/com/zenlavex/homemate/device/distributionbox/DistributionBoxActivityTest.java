package com.zenlavex.homemate.device.distributionbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.List;

/**
 * A distribution box (type 104) opened from the device router: its page lists the box's breakers
 * (the devices at its address) by name.
 */
@RunWith(RobolectricTestRunner.class)
public class DistributionBoxActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void routerOpensTheBoxWithItsBreakersListed() throws Exception {
        StandInHome.start();
        String boxId = StandInHome.addDevice(104, "Box", StandInHome.ROOM_1);
        String kitchenId = StandInHome.addDevice(104, "Kitchen", StandInHome.ROOM_1);
        StandInHome.setDeviceField(kitchenId, "extAddr", "00124b0000000099");
        StandInHome.setDeviceField(boxId, "extAddr", "00124b0000000099");
        StandInHome.setDeviceField(kitchenId, "endpoint", 2);
        StandInHome.login();
        Application context = RuntimeEnvironment.getApplication();

        ActivityTool.openDeviceActivity(context, DeviceDao2.getInstance().getDevice(boxId));
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(DistributionBoxActivity.class.getName(), started.getComponent().getClassName());
        DistributionBoxActivity activity = Robolectric.buildActivity(DistributionBoxActivity.class, started).setup().get();
        StandInHome.idle();

        ListView list = activity.findViewById(R.id.controllerList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.controllerName)).getText().toString());
        }
        assertTrue(names.toString(), names.contains("Box") && names.contains("Kitchen"));
    }
}
