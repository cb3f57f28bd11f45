package com.zenlavex.homemate.device.thirdDevice.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.ap.ApConstants;
import com.zenlavex.homemate.ap.ShadowHostWifiManager;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.manage.DeviceSettingActivity;
import com.zenlavex.homemate.device.thirdDevice.philips.PhilipsConstants;
import com.zenlavex.homemate.socket.SocketConfig;
import com.zenlavex.homemate.stub.philips.StubPhilipsDevice;
import com.zenlavex.homemate.util.DeviceAddHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Adding a Philips water heater from the add list, first with a wrong home Wi-Fi password, which
 * ends in the app's "device network error", then with the right one: the add screen's next (after the user confirms
 * the device is ready) searches for the set-up hotspot and opens the home Wi-Fi step; with the home
 * password the bind screen asks the user to join the hotspot in the Wi-Fi settings (Android 10 and
 * later), then joins the heater's own network, hands it the home Wi-Fi, goes back home, takes the
 * heater's announcement and binds it through the cloud (313, Skill.BindDevice): the device's
 * settings page opens with the bound device.
 */
@RunWith(RobolectricTestRunner.class)
public class TdConfigActivityTest {

    private static final String HEATER_ID = "philips-awh-0001";
    private StubPhilipsDevice heater;

    @Before
    public void logIn() throws Exception {
        StandInHome.start();
        assertEquals(0, StandInHome.login());
        SocketConfig.LAN_HOSTS = "10.0.0.1=127.0.0.1," + SocketConfig.LAN_HOSTS;
        heater = new StubPhilipsDevice(StandInHome.server(), HEATER_ID, PhilipsConstants.modelAwh6201, "Bathroom heater");
        heater.seeNetwork("HomeWifi", "homepassword");
        heater.start();
    }

    @After
    public void tearDown() throws Exception {
        heater.stop();
        StandInHome.stop();
    }

    @Test
    public void philipsWaterHeaterIsAddedFromTheAddList() throws Exception {
        // a wrong password: the heater's router refuses it, and so does the phone's; the user
        // rejoins in the Wi-Fi settings as the page asks, and the page ends in its network error
        TdBindActivity failed = bindOverHotspot("homepasswort");
        String reconnect = failed.getString(R.string.ap_config_reconnect_go);
        assertTrue(StandInHome.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && StandInHome.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), reconnect) != null));
        StandInHome.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), reconnect).performClick();
        Intent wifiSettings = shadowOf(failed).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_WIFI_SETTINGS, wifiSettings.getAction());
        StandInHome.joinInSettings("HomeWifi");
        shadowOf(failed).receiveResult(wifiSettings, Activity.RESULT_CANCELED, null);
        String error = failed.getString(R.string.device_net_error);
        assertTrue(StandInHome.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && StandInHome.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), error) != null));
        assertTrue(StandInHome.server().getReceived().stream().noneMatch(request -> request.optInt("cmd") == 313
                && request.optString("request").contains("Skill.BindDevice")));
        StandInHome.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), failed.getString(R.string.confirm)).performClick();
        assertTrue(failed.isFinishing());
        // the pages that attempt opened are behind the user
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            StandInHome.idle();
        }

        // the right password: the heater is added
        TdBindActivity binding = bindOverHotspot("homepassword");

        // the heater takes the home Wi-Fi and announces itself there; the app binds it
        Intent settingPage = started(binding);
        assertEquals(DeviceSettingActivity.class.getName(), settingPage.getComponent().getClassName());
        JSONObject asked = StandInHome.awaitRequest(r -> r.optInt("cmd") == 313);
        assertEquals("Skill.BindDevice", new JSONObject(asked.getString("request")).getString("namespace"));
        assertEquals(HEATER_ID, new JSONObject(asked.getString("request")).getJSONObject("extensions").getString("thirdPartyDeviceId"));
        Device device = (Device) settingPage.getSerializableExtra("device");
        assertEquals(PhilipsConstants.modelAwh6201, device.getModel());
        DeviceSettingActivity added = Robolectric.buildActivity(DeviceSettingActivity.class, settingPage).setup().get();
        assertNotNull(StandInHome.withText(added.getWindow().getDecorView(), "Bathroom heater"));
    }

    /**
     * The home Wi-Fi (password "homepassword") and the hotspots in range, the phone at home; the add
     * steps from the add screen to the bind screen with the password the user types; the user
     * joins the set-up hotspot in the Wi-Fi settings as the tips page asks. Returns the bind screen.
     */
    static TdBindActivity bindOverHotspot(String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        ScanResult home = ShadowScanResult.newInstance("HomeWifi", "02:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -40, 2437);
        ScanResult hotspot = ShadowScanResult.newInstance(ApConstants.DEFAULT_SSID, "02:00:00:00:00:01", "[ESS]", -50, 2412);
        ScanResult heaterAp = ShadowScanResult.newInstance(ApConstants.PHILIPS_WATER_SSID, "02:00:00:00:00:03", "[ESS]", -60, 2462);
        shadowOf(wifi).setScanResults(new ArrayList<>(Arrays.asList(home, hotspot, heaterAp)));
        ShadowHostWifiManager host = Shadow.extract(wifi);
        host.setGateway("HomeWifi", "192.168.1.1");
        host.setGateway(ApConstants.DEFAULT_SSID, "192.168.4.1");
        host.setGateway(ApConstants.PHILIPS_WATER_SSID, "10.0.0.1");
        host.setPassword("HomeWifi", "homepassword");
        StandInHome.joinInSettings("HomeWifi");

        Intent intent = DeviceAddHelper.getNextIntent(app, DeviceAddHelper.SCHEME_WATER_HEATER)
                .putExtra("add_device_scheme", DeviceAddHelper.SCHEME_WATER_HEATER)
                .putExtra("deviceTypeName", "Water heater");
        TdConfigActivity page = Robolectric.buildActivity(TdConfigActivity.class, intent).setup().get();
        // next stays off until the user confirms the device is ready
        assertFalse(page.findViewById(R.id.nextButton).isEnabled());
        page.findViewById(R.id.cb_check).performClick();
        page.findViewById(R.id.nextButton).performClick();
        Intent search = started(page);
        assertEquals(TdConfigSearchActivity.class.getName(), search.getComponent().getClassName());
        Intent wifiStep = started(Robolectric.buildActivity(TdConfigSearchActivity.class, search).setup().get());
        assertEquals(TdConfig4Activity.class.getName(), wifiStep.getComponent().getClassName());

        TdConfig4Activity config = Robolectric.buildActivity(TdConfig4Activity.class, wifiStep).setup().get();
        assertEquals("HomeWifi", ((TextView) config.findViewById(R.id.wifiNameTextView)).getText().toString());
        ((EditText) config.findViewById(R.id.wifiPwdEditText)).setText(password);
        config.findViewById(R.id.configStartButton).performClick();
        Intent bind = started(config);
        assertEquals(TdBindActivity.class.getName(), bind.getComponent().getClassName());
        TdBindActivity binding = Robolectric.buildActivity(TdBindActivity.class, bind).setup().get();

        // the user joins the set-up hotspot in the Wi-Fi settings, as the tips page asks
        Intent tips = started(binding);
        assertEquals(TdConfigTipsActivity.class.getName(), tips.getComponent().getClassName());
        ActivityController<TdConfigTipsActivity> tipsPage = Robolectric.buildActivity(TdConfigTipsActivity.class, tips).setup();
        tipsPage.get().findViewById(R.id.btnGoSetting).performClick();
        Intent settings = shadowOf(tipsPage.get()).getNextStartedActivity();
        tipsPage.pause().stop();
        StandInHome.joinInSettings(ApConstants.DEFAULT_SSID);
        shadowOf(tipsPage.get()).receiveResult(settings, Activity.RESULT_CANCELED, null);
        tipsPage.restart().resume();
        assertTrue(tipsPage.get().isFinishing());
        shadowOf(binding).receiveResult(tips, shadowOf(tipsPage.get()).getResultCode(), shadowOf(tipsPage.get()).getResultIntent());

        return binding;
    }

    /** The page the activity starts next (bounded wait, the main thread's clock going on). */
    private static Intent started(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        assertTrue("no page opened from " + activity.getClass().getSimpleName(),
                StandInHome.waitFor(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
        return next[0];
    }
}
