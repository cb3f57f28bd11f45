package com.zenlavex.homemate.common.main.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.service.LocationService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * A start after login, with a device and the location permission: the main screen's launch tasks
 * locate the phone and upload its place to the location server, its province as the state.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchLocationUploadTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void theLaunchUploadsThePhonesPlace() throws Exception {
        StandInHome.start();
        StandInHome.addDevice(1, "Lamp", StandInHome.ROOM_1);
        // A login result of 0 is success; the launcher then finds a stored login and goes to the
        // main screen.
        assertEquals(0, StandInHome.login());
        // Both location permissions are granted before launch so the launch tasks can use location
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        StandInHome.idle();
        // Building MainActivity from the launcher's intent gives it the same extras the launcher
        // set.
        Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        // the launch tasks run one after another, each within its time limit
        boolean located = false;
        // At most WAIT_MS / 20 rounds; each advances the looper 50 ms and sleeps 20 ms of real
        // time, and the assignment in the condition stores the result in located and ends the loop
        // on the first true.
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && !(located = StandInHome.runStartedService(LocationService.class)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("the launch started no location service", located);
        // awaitRequest returns the first recorded request whose path ends in uploadLocation, or
        // null if none comes.
        JSONObject upload = StandInHome.awaitRequest(r -> r.optString("path").endsWith("uploadLocation"));
        assertNotNull("the location was not uploaded", upload);
        assertEquals(StandInHome.USER, upload.getString("userName"));
        assertEquals("China", upload.getString("country"));
        // The province is sent under the key state, alongside country and city.
        assertEquals("Guangdong", upload.getString("state"));
        assertEquals("Shenzhen", upload.getString("city"));
    }
}
