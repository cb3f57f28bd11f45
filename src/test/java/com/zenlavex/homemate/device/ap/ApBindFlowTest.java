package com.zenlavex.homemate.device.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.ap.ApConstants;
import com.zenlavex.homemate.ap.ShadowHostWifiManager;
import com.zenlavex.homemate.device.manage.DeviceSettingActivity;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.socket.SocketConfig;
import com.zenlavex.common.client.OkHttpRequestClient;
import com.zenlavex.homemate.stub.softap.StubSoftApDevice;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceAddHelper;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowScanResult;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A Wi-Fi switch (r40w2z) added over its own hotspot: the add steps lead to the bind screen, the
 * user joins the device's hotspot in the Wi-Fi settings as the tips ask, the app gives the device
 * (a stand-in on this machine, reached at the hotspot's gateway through homemate.lan.hosts) the
 * home Wi-Fi and the cloud's host, the phone goes back on the home Wi-Fi, the device comes online
 * at the cloud, and the app binds it to the family and opens its settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ApBindFlowTest {

    private static final String MAC = "a4c1380a1b2c";
    private StubSoftApDevice device;

    @After
    public void tearDown() throws Exception {
        if (device != null) {
            device.stop();
        }
        StandInHome.stop();
    }

    @Test
    public void wifiSwitchIsAddedOverItsHotspot() throws Exception {
        StandInHome.start();
        // the add list's group and its product, as the app's settings from the cloud give them
        StandInHome.server().addTableRows("appProductType", new JSONArray()
                .put(productType("pt01", 1, "Switches", "").put("preProductTypeId", ""))
                .put(productType("pt02", 2, "Wi-Fi switch", DeviceAddHelper.ADD_DEVICE_URL_PREFIX + DeviceAddHelper.SCHEME_SWITCH_R40W2Z)
                        .put("preProductTypeId", "pt01")));
        assertEquals(0, StandInHome.login());
        device = new StubSoftApDevice(MAC, "r40w2zmodel", "Wi-Fi switch", "R40", "v3.1.2", 0,
                URI.create(OkHttpRequestClient.SERVER).getPort());
        device.seeNetwork("HomeWifi", "homepassword", "WPA2PSK", "AES", -50);
        // the hotspot\'s gateway is this machine, where the device listens
        SocketConfig.LAN_HOSTS = "192.168.4.1=" + device.start() + "," + SocketConfig.LAN_HOSTS;
        // Add device, Manually: the Wi-Fi switch
        NewDeviceAddActivity add = Robolectric.buildActivity(NewDeviceAddActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NewDeviceAddActivity.class).putExtra(NewDeviceAddActivity.initShowTabIndexKey, 1)).setup().get();
        StandInHome.idle();
        RecyclerView products = add.findViewById(R.id.rvManually);
        // the list and the products of each of its groups laid out on the screen
        for (int pass = 0; pass < 2; pass++) {
            View screen = add.getWindow().getDecorView();
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
        }
        View product = StandInHome.withText(products, "Wi-Fi switch");
        while (!product.hasOnClickListeners()) {
            product = (View) product.getParent();
        }
        product.performClick();
        ApBindActivity binding = bindOverHotspot(started(add), "homepassword");

        Intent added = started(binding);
        assertEquals(DeviceSettingActivity.class.getName(), added.getComponent().getClassName());
        assertEquals(MAC, ((Device) added.getSerializableExtra("device")).getUid());
        assertEquals("HomeWifi", device.getConfig().getString("ssid"));
        assertEquals("homepassword", device.getConfig().getString("password"));
        assertEquals("HomeWifi", com.zenlavex.homemate.ap.WifiHelper.getCurrentSsid());
        // a new login, on a phone that holds none of its rows: the family's devices the server gives hold it
        DeviceDao2.getInstance().deleteByUid(MAC);
        assertEquals(MainActivity.class.getName(), StandInHome.logInFromPage(StandInHome.USER).getComponent().getClassName());
        assertTrue(StandInHome.waitFor(() -> !DeviceDao2.getInstance().queryDevicesSorted(MAC).isEmpty()));
    }

    private static JSONObject productType(String id, int level, String name, String viewUrl) throws JSONException {
        long now = System.currentTimeMillis();
        return new JSONObject().put("productTypeId", id).put("factoryId", AppConstants.brandNameMutable)
                .put("language", CommonUtil2.getLanguageCode(RuntimeEnvironment.getApplication())).put("verCode", 1).put("level", level)
                .put("sequence", 1).put("customName", name).put("viewUrl", viewUrl).put("delFlag", 0).put("createTime", now).put("updateTime", now);
    }

    /**
     * The add steps of a soft-AP device from its first page (opened with intent) to the bind screen, with
     * the home Wi-Fi and the password the user types; the user joins the device's hotspot in the settings as the
     * tips ask and comes back. Returns the bind screen.
     */
    static ApBindActivity bindOverHotspot(Intent intent, String password) throws Exception {
        phoneAtHome();
        ApConfig1Activity first = Robolectric.buildActivity(ApConfig1Activity.class, intent).setup().get();
        first.findViewById(R.id.nextButton).performClick();
        ApConfigSearchActivity searching = Robolectric.buildActivity(ApConfigSearchActivity.class, started(first)).setup().get();
        ApConfig4Activity config = Robolectric.buildActivity(ApConfig4Activity.class, started(searching)).setup().get();
        ((EditText) config.findViewById(R.id.wifiPwdEditText)).setText(password);
        config.findViewById(R.id.configStartButton).performClick();
        ApBindActivity binding = Robolectric.buildActivity(ApBindActivity.class, shadowOf(config).getNextStartedActivity()).setup().get();

        Intent tips = started(binding);
        ActivityController<ApConfig1TipsActivity> page = Robolectric.buildActivity(ApConfig1TipsActivity.class, tips).setup();
        page.get().findViewById(R.id.btnGoSetting).performClick();
        Intent settings = shadowOf(page.get()).getNextStartedActivity();
        page.pause().stop();
        StandInHome.joinInSettings(ApConstants.DEFAULT_SSID);
        shadowOf(page.get()).receiveResult(settings, Activity.RESULT_CANCELED, null);
        page.restart().resume();
        StandInHome.idle();
        shadowOf(binding).receiveResult(tips, shadowOf(page.get()).getResultCode(), shadowOf(page.get()).getResultIntent());
        return binding;
    }

    /**
     * Location on, Wi-Fi on, the device's hotspot and the home Wi-Fi (password "homepassword") in
     * range, the phone on the latter.
     */
    public static WifiManager phoneAtHome() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        ScanResult hotspot = ShadowScanResult.newInstance(ApConstants.DEFAULT_SSID, "02:00:00:00:00:01", "[ESS]", -40, 2412);
        ScanResult home = ShadowScanResult.newInstance("HomeWifi", "02:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -50, 2437);
        shadowOf(wifi).setScanResults(new ArrayList<>(Arrays.asList(hotspot, home)));
        ShadowHostWifiManager host = Shadow.extract(wifi);
        host.setGateway(ApConstants.DEFAULT_SSID, "192.168.4.1");
        host.setGateway("HomeWifi", "192.168.1.1");
        host.setPassword("HomeWifi", "homepassword");
        StandInHome.joinInSettings("HomeWifi");
        return wifi;
    }

    /** The page the activity starts next (bounded wait, the main thread's clock going on). */
    public static Intent started(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        StandInHome.waitFor(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        return next[0];
    }
}
