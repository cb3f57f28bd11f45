/*
 * Builds a type 137 switch page from the router intent and taps the second key, expecting
 * SelectBindTypeActivity with keyNo 2. It then clears the active network in the shadow
 * ConnectivityManager and taps the third key, expecting a toast and no started activity. Both taps
 * happen on one activity, so the network state changes between them without rebuilding the page.
 */
package com.zenlavex.homemate.device.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.bind.SelectBindTypeActivity;
import com.zenlavex.homemate.util.ActivityTool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A three-key mix switch (type 137) opened from the device router: tapping a key opens the key's
 * bind-type page; with no network the tap is refused with a tip.
 */
@RunWith(RobolectricTestRunner.class)
public class MixSwitchThreeKeySetPanelActivityTest {

    @After
    public void tearDown() {
        // Stops the server even when the test fails.
        StandInHome.stop();
    }

    @Test
    public void tappingAKeyOpensItsBindPage() throws Exception {
        StandInHome.start();
        String switchId = StandInHome.addDevice(137, "Hall switch", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Device device = DeviceDao2.getInstance().findByDeviceId(switchId);
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = ActivityTool.getDeviceIntent(context, device);
        assertEquals(MixSwitchThreeKeySetPanelActivity.class.getName(), intent.getComponent().getClassName());
        MixSwitchThreeKeySetPanelActivity activity = Robolectric.buildActivity(MixSwitchThreeKeySetPanelActivity.class, intent).setup().get();

        // idle runs any work the click posted before the started intent is read.
        activity.findViewById(R.id.panel_v2).performClick();
        StandInHome.idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SelectBindTypeActivity.class.getName(), started.getComponent().getClassName());
        // A default of -1 makes a missing extra fail instead of matching.
        assertEquals(2, started.getIntExtra("keyNo", -1));

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting the active network info to null makes Robolectric's shadow report no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.panel_v3).performClick();
        StandInHome.idle();
        assertNotNull(ShadowToast.getLatestToast());
        // getNextStartedActivity already consumed the first intent, so null here means the third
        // key started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
