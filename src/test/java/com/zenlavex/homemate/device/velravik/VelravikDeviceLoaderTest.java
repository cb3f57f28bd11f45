package com.zenlavex.homemate.device.velravik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velravik.device.GetDeviceModelImpl;
import com.velravik.sdk.platform.cache.DeviceCache;
import com.velravik.sdk.platform.constant.device.ProductType;
import com.velravik.sdk.platform.entity.device.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Platform device list: the loader the cloud-service screen uses hands the view only the devices
 * the SDK knows with a product type, on the main thread; with none known the list is empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VelravikDeviceLoaderTest {

    static class View implements VelravikDeviceListView {
        List<List<Device>> lists = new ArrayList<>();
        boolean failed;

        public void getVelravikDeviceListFail() { failed = true; }
        public void getVelravikDeviceList(List<Device> list) { lists.add(list); }
    }

    @After
    public void clear() {
        DeviceCache.getInstance().release();
    }

    private static Device device(String id, List<ProductType> types) {
        Device d = new Device();
        d.setDeviceId(id);
        d.setProductTypes(types);
        return d;
    }

    @Test
    public void onlyTypedDevicesReachTheView() {
        View view = new View();
        VelravikDeviceLoader loader = new VelravikDeviceLoader(view, new GetDeviceModelImpl());
        DeviceCache.getInstance().putDevice(device("x", null));
        loader.loadVelravikDevices();
        shadowOf(Looper.getMainLooper()).idle();

        DeviceCache.getInstance().putDevice(device("cam", Arrays.asList(ProductType.IPC)));
        DeviceCache.getInstance().putDevice(device("bare", new ArrayList<ProductType>()));
        loader.loadVelravikDevices();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(view.failed);
        assertEquals(2, view.lists.size());
        assertEquals(0, view.lists.get(0).size());
        assertEquals(1, view.lists.get(1).size());
        assertEquals("cam", view.lists.get(1).get(0).getDeviceId());
    }
}
