/*
 * Builds a home on StandInHome, retypes its hub, adds one remote to it and logs in, then walks the
 * launch page into the main page and taps the remote as the home list would. The device fields are
 * set before login(), which must return 0, so the rows the app reads already carry them. Each
 * idle() lets queued work run before the next page is read, and tearDown stops StandInHome after
 * every test.
 */
package com.zenlavex.homemate.device.magiccube.irlearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
 * The family's hub is an Allone (30) with a custom remote (33) learned on it, as the custom remote
 * add page makes it (company "-1"): a home tap opens the remote's learn page with its custom keys.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomRemoteHomeTapTest {

    @After
    public void tearDown() {
        // Runs after each test, whether it passed or not.
        StandInHome.stop();
    }

    @Test
    public void aCustomRemoteOpensItsLearnPage() throws Exception {
        StandInHome.start();
        StandInHome.setDeviceField(StandInHome.HUB_DEVICE_ID, "deviceType", 30);
        String remoteId = StandInHome.addDevice(33, "Fan remote", StandInHome.ROOM_1);
        StandInHome.setDeviceField(remoteId, "company", "-1");
        assertEquals(0, StandInHome.login());
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        StandInHome.idle();
        // The main page is built from the intent the launch page started, so the launch flow must
        // have reached the main page during the idle before this.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        StandInHome.idle();

        // The device is read back from DeviceDao2, so the login must already have stored the
        // remote; false is passed as the tap's second argument as it stands.
        DeviceClickHandler.getInstance(main).onDeviceClick(DeviceDao2.getInstance().getDevice(remoteId), false);

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(RemoteLearnActivity.class.getName(), opened.getComponent().getClassName());
        RemoteLearnActivity learn = Robolectric.buildActivity(RemoteLearnActivity.class, opened).setup().get();
        StandInHome.idle();
        // Only the first fragment the learn page holds is checked.
        assertTrue(learn.getSupportFragmentManager().getFragments().get(0) instanceof CustomRemoteFragment);
    }
}
