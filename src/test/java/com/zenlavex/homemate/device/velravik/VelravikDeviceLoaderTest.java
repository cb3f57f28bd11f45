/*
 * Loads the platform's device list twice through the loader and a fake view: once with no devices
 * and once after two cameras are added, only one of which has a value in its last argument. The
 * fake view keeps every list it gets, so the two loads can be compared in order.
 */
package com.zenlavex.homemate.device.velravik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velravik.device.GetDeviceModelImpl;
import com.velravik.sdk.http.annotation.UrlAnnotationParser;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.entity.device.Device;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.VelravikSdkManager;
import com.zenlavex.homemate.stub.server.StubVelravikPlatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Platform device list: the loader the cloud-service screen uses hands the view only the devices
 * the platform lists with a product type, on the main thread; with none listed the list is empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VelravikDeviceLoaderTest {

    /**
     * JUnit makes a new test instance for each test, so each test has its own platform.
     */
    private final StubVelravikPlatform platform = new StubVelravikPlatform();

    static class View implements VelravikDeviceListView {
        List<List<Device>> lists = new ArrayList<>();
        boolean failed;

        public void getVelravikDeviceListFail() { failed = true; }
        public void getVelravikDeviceList(List<Device> list) { lists.add(list); }
    }

    @After
    public void clear() {
        // Stopping the platform and releasing DeviceCache keeps devices from one test out of the
        // next, since the cache is shared.
        platform.stop();
        DeviceCache.getInstance().release();
    }

    /**
     * Returns when the view holds the given number of lists, when it has failed, or at WAIT_MS,
     * whichever comes first; it asserts nothing, so the caller's assertions catch a timeout.
     */
    private static void await(View view, int lists) throws InterruptedException {
        long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
        while (view.lists.size() < lists && !view.failed && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void onlyTypedDevicesReachTheView() throws Exception {
        VelravikSdkManager.getInstance().initSdk(RuntimeEnvironment.getApplication());
        UrlAnnotationParser.setPlatformBaseUrl(platform.start());
        View view = new View();
        VelravikDeviceLoader loader = new VelravikDeviceLoader(view, new GetDeviceModelImpl());
        loader.loadVelravikDevices();
        // With nothing listed the first list should be empty, which is checked at the end.
        await(view, 1);

        platform.addCamera("cam", "Camera", 1, "1");
        // The second camera has an empty last argument; it is the one the loader must leave out.
        platform.addCamera("bare", "Bare", 1, "");
        loader.loadVelravikDevices();
        await(view, 2);

        assertFalse(view.failed);
        // Two loads give two lists: the first with 0 devices, the second with 1 of the 2 cameras,
        // the one with id cam.
        assertEquals(2, view.lists.size());
        assertEquals(0, view.lists.get(0).size());
        assertEquals(1, view.lists.get(1).size());
        assertEquals("cam", view.lists.get(1).get(0).getDeviceId());
    }
}
