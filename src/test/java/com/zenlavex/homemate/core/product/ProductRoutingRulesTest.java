package com.zenlavex.homemate.core.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.bathheater.BathHeaterControlActivity;
import com.zenlavex.homemate.device.magiccube.MagicCubeActivity;
import com.zenlavex.homemate.device.magiccube.RemoteControlActivity;
import com.zenlavex.homemate.device.magiccube.add.CountryListActivity;
import com.zenlavex.homemate.device.rfhub.RfHubControlActivity;
import com.zenlavex.homemate.util.DeviceDescUtils;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Product rules the device pages are chosen by: the country page sends an Allone hub (30) on to
 * its own page and an RF hub (67) to the RF hub page; an Allone's appliance added by learning
 * opens the learn page, one from the code library the remote page; a bath heater (145) opens its
 * page and is taken as a bath heater by the add flow.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductRoutingRulesTest {

    @After
    public void closeDatabase() {
        BaseDao2.releaseDatabase();
    }

    private static Device device(String deviceId, String uid, int deviceType) {
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setUid(uid);
        device.setDeviceName(deviceId);
        device.setDeviceType(deviceType);
        device.setUpdateTime(100L);
        return device;
    }

    /**
     * The country page once the server took the chosen country (its list comes from the IR
     * library, which the stand-in does not serve): the page it starts next.
     */
    private static String pageAfterCountry(Device hub) throws Exception {
        Intent intent = new Intent().putExtra("device", hub);
        CountryListActivity activity = Robolectric.buildActivity(CountryListActivity.class, intent).setup().get();
        Method openNextPage = CountryListActivity.class.getDeclaredMethod("openNextPage", String.class);
        openNextPage.setAccessible(true);
        openNextPage.invoke(activity, "CN");
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theCountryPageSendsAnAlloneHubToItsPage() throws Exception {
        assertEquals(MagicCubeActivity.class.getName(), pageAfterCountry(device("allone", "uidA", 30)));
    }

    @Test
    public void theCountryPageSendsAnRfHubToTheRfHubPage() throws Exception {
        assertEquals(RfHubControlActivity.class.getName(), pageAfterCountry(device("rfhub", "uidR", 67)));
    }

    @Test
    public void learnedAndLibraryRemotesOpenTheirPages() {
        Device learned = device("tv-learned", "uidA", 6);
        learned.setCompany("-1");
        Device library = device("tv-library", "uidA", 6);
        library.setCompany("");
        DeviceDao2.getInstance().insertBoList(Arrays.asList(device("allone", "uidA", 30), learned, library));

        assertEquals("com.zenlavex.homemate.device.magiccube.irlearn.RemoteLearnActivity",
                DeviceDescUtils.getDeviceActivityName(learned));
        assertEquals(RemoteControlActivity.class.getName(), DeviceDescUtils.getDeviceActivityName(library));
    }

    @Test
    public void aBathHeaterOpensItsPageAndIsKeptByTheAddFlow() {
        Device heater = device("heater", "uidH", 145);

        assertEquals(BathHeaterControlActivity.class.getName(), DeviceDescUtils.getDeviceActivityName(heater));
        assertTrue(ProductManager.isBathHeater(heater));
    }
}
