package com.zenlavex.homemate.device.magiccube.irlearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.flutter.DeviceClickHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A TV and a set-top box learned on an Allone hub (30): a home tap opens each one's learn page with
 * its key panel.
 */
@RunWith(RobolectricTestRunner.class)
public class LearnedRemoteHomeTapTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    private static RemoteLearnActivity tap(MainActivity main, String deviceId) {
        DeviceClickHandler.getInstance(main).onDeviceClick(DeviceDao2.getInstance().getDevice(deviceId), false);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(RemoteLearnActivity.class.getName(), opened.getComponent().getClassName());
        RemoteLearnActivity learn = Robolectric.buildActivity(RemoteLearnActivity.class, opened).setup().get();
        StandInHome.idle();
        return learn;
    }

    @Test
    public void learnedTvAndSetTopBoxOpenTheirKeys() throws Exception {
        StandInHome.start();
        StandInHome.addDevice(30, "Allone", StandInHome.ROOM_1);
        String tvId = StandInHome.addDevice(6, "Living room TV", StandInHome.ROOM_1);
        String stbId = StandInHome.addDevice(32, "Set-top box", StandInHome.ROOM_1);
        StandInHome.setDeviceField(tvId, "company", "-1");
        StandInHome.setDeviceField(stbId, "company", "-1");
        assertEquals(0, StandInHome.login());
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        StandInHome.idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        StandInHome.idle();

        assertNotNull(tap(main, tvId).findViewById(R.id.irKeyButtonChannelAdd));
        assertNotNull(tap(main, stbId).findViewById(R.id.irKeyButtonLookBack));
    }
}
