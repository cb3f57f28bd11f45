package com.zenlavex.homemate.device.magiccube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.seldeno.app.data.IrData;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.flutter.DeviceClickHandler;
import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;
import com.zenlavex.homemate.view.custom.IrKeyButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A TV of an Allone hub (30) matched from the IR code library, whose codes are stored: a home tap
 * opens its remote with its keys (not the add/match page), and a key sends IR control (cmd 15).
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryRemoteHomeTapTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void homeTapOpensTheStoredRemoteAndAKeySends() throws Exception {
        StandInHome.start();
        StandInHome.addDevice(30, "Allone", StandInHome.ROOM_1);
        String tvId = StandInHome.addDevice(6, "Living room TV", StandInHome.ROOM_1);
        StandInHome.setDeviceField(tvId, "irDeviceId", "1001");
        assertEquals(0, StandInHome.login());
        // the family's address gives the IR library its country
        Family family = FamilyDao.getInstance().getByFamilyId(StandInHome.FAMILY_ID);
        family.setPosition("{\"countryCode\":\"CN\",\"country\":\"China\"}");
        FamilyDao.getInstance().save(family);
        IrData codes = new IrData();
        codes.rid = 1001;
        codes.type = 1;
        codes.fre = 38000;
        IrData.IrKey power = new IrData.IrKey();
        power.fid = 1;
        power.fname = "power";
        power.pulse = "9000,4500,560,560";
        codes.keys.add(power);
        AcStatePreferences.saveIrData(codes, tvId);
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        StandInHome.idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        StandInHome.idle();

        DeviceClickHandler.getInstance(main).onDeviceClick(DeviceDao2.getInstance().getDevice(tvId), false);

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(RemoteControlActivity.class.getName(), opened.getComponent().getClassName());
        RemoteControlActivity remote = Robolectric.buildActivity(RemoteControlActivity.class, opened).setup().get();
        StandInHome.idle();
        // the remote's own page: no match tips or save bar, and its power key is usable
        assertEquals(View.GONE, remote.findViewById(R.id.remote_control_bottom_view).getVisibility());
        IrKeyButton powerKey = remote.findViewById(R.id.irKeyButtonPower);
        assertTrue(powerKey.isMatched());

        // a key within a second of the tap counts as a double tap
        Thread.sleep(1100);
        powerKey.performClick();

        assertNotNull("the key sent nothing", StandInHome.awaitRequest(r -> r.optInt("cmd") == 15 && tvId.equals(r.optString("deviceId"))));
    }
}
