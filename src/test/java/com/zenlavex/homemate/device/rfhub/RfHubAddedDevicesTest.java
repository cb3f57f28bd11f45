/*
 * Walks the app as a user would to reach an RF hub's device list: LaunchActivity, the activity it
 * starts, the hub page opened by DeviceClickHandler, and the list opened from the hub page's
 * added-devices row. Each hop builds the next activity from the Intent the previous one started,
 * taken with shadowOf(...).getNextStartedActivity(). The hub's type and the three devices are set
 * before login, and the family's position is saved after it.
 */
package com.zenlavex.homemate.device.rfhub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.device.magiccube.RemoteControlListActivity;
import com.zenlavex.homemate.flutter.DeviceClickHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The family's hub is an RF hub (67) with three RF devices: its page's added-devices row lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class RfHubAddedDevicesTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void theAddedDevicesRowListsTheHubsRfDevices() throws Exception {
        StandInHome.start();
        // Changed before login, so the hub is read as type 67.
        StandInHome.setDeviceField(StandInHome.HUB_DEVICE_ID, "deviceType", 67);
        StandInHome.addDevice(52, "Airer", StandInHome.ROOM_1);
        StandInHome.addDevice(8, "Curtain", StandInHome.ROOM_1);
        // The switch sits in the second room, so the list must hold devices from more than one
        // room.
        StandInHome.addDevice(2, "Switch", StandInHome.ROOM_2);
        assertEquals(0, StandInHome.login());
        // the family's address gives the IR library its country
        Family family = FamilyDao.getInstance().getByFamilyId(StandInHome.FAMILY_ID);
        family.setPosition("{\"countryCode\":\"CN\",\"country\":\"China\"}");
        FamilyDao.getInstance().save(family);
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        StandInHome.idle();
        // getNextStartedActivity removes the Intent it returns, so each started activity is taken
        // only once.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        StandInHome.idle();

        // The hub's Device is read back from the DAO and clicked with false as the second
        // argument; the Intent this starts must name RfHubControlActivity.
        DeviceClickHandler.getInstance(main).onDeviceClick(DeviceDao2.getInstance().getDevice(StandInHome.HUB_DEVICE_ID), false);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(RfHubControlActivity.class.getName(), opened.getComponent().getClassName());
        RfHubControlActivity hubPage = Robolectric.buildActivity(RfHubControlActivity.class, opened).setup().get();
        hubPage.findViewById(R.id.ll_device_added_num).performClick();
        Intent listIntent = shadowOf(hubPage).getNextStartedActivity();
        assertEquals(RemoteControlListActivity.class.getName(), listIntent.getComponent().getClassName());
        RemoteControlListActivity list = Robolectric.buildActivity(RemoteControlListActivity.class, listIntent).setup().get();

        ListView rows = list.findViewById(R.id.lv_devices);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Each adapter item is cast to Device; an item of another type fails the test with a
            // ClassCastException.
            names.add(((Device) rows.getAdapter().getItem(i)).getDeviceName());
        }
        // The list's order is not asserted: the names are sorted in natural order before the
        // comparison.
        names.sort(null);
        assertEquals(Arrays.asList("Airer", "Curtain", "Switch"), names);
    }
}
