package com.zenlavex.homemate.flutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.idlefish.flutterboost.FlutterBoost;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.view.custom.FragmentTabHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/**
 * A cold start of a user who logged in: the launcher opens the main screen on the Flutter home,
 * the login holds through a network change and two minutes of heartbeats, and, as FlutterBoost
 * follows the screens from the start, a home-page device tap opens the device's page.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceClickHandlerTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void coldStartShowsTheFlutterHomeKeepsTheLoginAndADeviceTapOpensItsPage() throws Exception {
        StandInHome.start();
        String curtainId = StandInHome.addDevice(8, "Curtain", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());

        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        StandInHome.idle();
        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        StandInHome.idle();
        assertEquals(activity, FlutterBoost.instance().currentActivity());
        // the tab the server's app info gives: the Flutter home
        FragmentTabHost tabs = activity.findViewById(android.R.id.tabhost);
        assertEquals(HomeFragmentFlutter.class.getName(), tabs.getCurrentTabTag());

        // the phone moves from mobile data to Wi-Fi, and the app reconnects to the server and logs
        // in again with the stored login; two minutes on, with the heartbeat, the user is still on
        // the main screen and was not sent to log in again
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        for (int second = 0; second < 120; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(25);
        }
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertFalse("the user was sent to log in", next.getComponent().getClassName().endsWith("LoginActivity"));
        }
        assertFalse(activity.isFinishing());

        Device curtain = DeviceDao2.getInstance().getDevice(curtainId);
        DeviceClickHandler.getInstance(activity).onDeviceClick(curtain, false);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the tap opened nothing", opened);
        assertEquals(ActivityTool.getDeviceIntent(activity, curtain).getComponent(), opened.getComponent());
        assertEquals(curtainId, ((Device) opened.getSerializableExtra("device")).getDeviceId());
    }
}
