package com.zenlavex.homemate.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.idlefish.flutterboost.FlutterBoost;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.sharedPreferences.AppPreferences;
import com.zenlavex.homemate.util.ActivityTool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A home-page device tap on a cold start of a returning user: FlutterBoost follows the screens
 * from the start, so the tap opens the device's page from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceClickHandlerTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void deviceTapOnColdStartOpensTheDevicePage() throws Exception {
        StandInHome.start();
        String curtainId = StandInHome.addDevice(8, "Curtain", StandInHome.ROOM_1);
        StandInHome.login();
        // a returning user: privacy agreed and the guide seen earlier
        AppPreferences.saveAppData(RuntimeEnvironment.getApplication());
        AppPreferences.setLaunchPrivacy(0);
        AppPreferences.setFirstUserGuide(false);

        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        StandInHome.idle();
        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        StandInHome.idle();
        assertEquals(activity, FlutterBoost.instance().currentActivity());

        Device curtain = DeviceDao2.getInstance().getDevice(curtainId);
        DeviceClickHandler.getInstance(activity).onDeviceClick(curtain, false);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the tap opened nothing", opened);
        assertEquals(ActivityTool.getDeviceIntent(activity, curtain).getComponent(), opened.getComponent());
        assertEquals(curtainId, ((Device) opened.getSerializableExtra("device")).getDeviceId());
    }
}
