package com.zenlavex.homemate.device.manage.add.quickconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.common.client.OkHttpRequestClient;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.device.ap.v2.ApConfigV2Activity;
import com.zenlavex.homemate.device.ap.xo.XoQuickBindResetActivity;
import com.zenlavex.homemate.device.manage.add.NewDeviceAddActivity;
import com.zenlavex.homemate.device.manage.add.fragment.ScanCode2Fragment;
import com.zenlavex.homemate.encryption.ShadowEncryptVerify;
import com.zenlavex.homemate.stub.quickconnect.QuickConnectDevice;
import com.zenlavex.homemate.util.DeviceAddHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.time.Duration;

/**
 * Quick connect of a Wi-Fi device found over Bluetooth: a scanned device code opens the connect
 * screen, which finds the device, checks its certificate and signature and takes the networks it
 * sees; the user's password for the home network goes to the device, which comes online, and the
 * device is bound into the family under the name it announced. The sound strip's add pages lead to the same connect screen. A
 * device whose certificate the maker didn't issue is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickConnectAddTest {

    private static final String MODEL = "a1b2c3d4e5";
    private static final String UID = "qc1122334455";
    private static final String BLE_MAC = "11:22:33:44:55:66";

    @After
    public void tearDown() {
        StandInHome.stop();
        System.clearProperty(ShadowEncryptVerify.MAKER_KEY);
    }

    @Test
    public void scannedCodeAddsTheDevice() throws Exception {
        KeyPair maker = QuickConnectDevice.newKeyPair();
        deviceInRange(maker, maker);
        addsWithThePassword(scanCode());
    }

    @Test
    public void soundStripAddsTheDevice() throws Exception {
        KeyPair maker = QuickConnectDevice.newKeyPair();
        deviceInRange(maker, maker);
        Intent open = DeviceAddHelper.getNextIntent(RuntimeEnvironment.getApplication(), DeviceAddHelper.SCHEME_LIGHT_SOUND_STRIP)
                .putExtra("add_device_scheme", DeviceAddHelper.SCHEME_LIGHT_SOUND_STRIP).putExtra("deviceTypeName", "Sound strip");
        XoQuickBindResetActivity guide = Robolectric.buildActivity(XoQuickBindResetActivity.class, open).setup().get();
        // the power-on step, then the reset step's "white light flashes slowly"
        guide.findViewById(R.id.btnNext).performClick();
        StandInHome.idle();
        guide.findViewById(R.id.btnNext).performClick();
        Intent connect = shadowOf(guide).getNextStartedActivity();
        assertEquals(ConnectDeviceAnimActivity.class.getName(), connect.getComponent().getClassName());
        addsWithThePassword(Robolectric.buildActivity(ConnectDeviceAnimActivity.class, connect).setup().get());
    }

    @Test
    public void deviceWithoutTheMakersCertificateIsRefused() throws Exception {
        deviceInRange(QuickConnectDevice.newKeyPair(), QuickConnectDevice.newKeyPair());
        Activity connecting = scanCode();
        Intent refused = waitForStart(connecting);
        assertEquals(QuickConnectFailTipsActivity.class.getName(), refused.getComponent().getClassName());
        assertEquals(connecting.getString(R.string.quick_connect_auth_fail), refused.getStringExtra(QuickConnectFailTipsActivity.FAIL_TITLE_KEY));
    }

    /**
     * Logged in with the device's description; the device in range with its certificate signed by
     * issuer; maker's key the one the host and the cloud trust.
     */
    private static void deviceInRange(KeyPair maker, KeyPair issuer) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.CAMERA);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        StandInHome.start();
        StandInHome.server().addTableRows("deviceDesc", new JSONArray().put(new JSONObject()
                .put("deviceDescId", "desc-" + MODEL).put("model", MODEL).put("source", "").put("delFlag", 0)));
        StandInHome.server().addTableRows("deviceLanguage", new JSONArray().put(new JSONObject().put("deviceLanguageId", "lang-" + MODEL)
                .put("dataId", "desc-" + MODEL).put("language", "en").put("productName", "Socket").put("delFlag", 0)));
        assertEquals(0, StandInHome.login());
        assertTrue(StandInHome.waitFor(() -> new DeviceDescDao().getDeviceDescByModel(MODEL) != null));
        System.setProperty(ShadowEncryptVerify.MAKER_KEY, QuickConnectDevice.rawKey(maker));
        QuickConnectDevice.add(new QuickConnectDevice(BLE_MAC, "aabbccddeeff", MODEL, UID, "Desk socket",
                OkHttpRequestClient.SERVER, issuer).sees("HomeWifi", "homepassword", 70, 4));
    }

    /** Scans the device's code from the add screen's scan tab; the connect screen the code opens. */
    private static Activity scanCode() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewDeviceAddActivity.class)
                .putExtra(NewDeviceAddActivity.initShowTabIndexKey, 2);
        NewDeviceAddActivity add = Robolectric.buildActivity(NewDeviceAddActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ScanCode2Fragment scan = null;
        for (Fragment fragment : add.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ScanCode2Fragment) {
                scan = (ScanCode2Fragment) fragment;
            }
        }
        // what the camera's analyzer hands on after decoding the code on the device (its MAC reversed)
        scan.handleDecode("https://www.vendor.example/product.html?id=1001&mac=FF:EE:DD:CC:BB:AA&type=1");
        StandInHome.idle();
        Intent quick = shadowOf(add).getNextStartedActivity();
        assertEquals(ConnectDeviceAnimActivity.class.getName(), quick.getComponent().getClassName());
        assertEquals(3, quick.getIntExtra(ConnectDeviceAnimActivity.EXTRA_KEY_ADD_MODE, -1));
        return Robolectric.buildActivity(ConnectDeviceAnimActivity.class, quick).setup().get();
    }

    /**
     * The connect screen finds the device and offers the network it sees; with the user's password
     * the device joins it, comes online and is bound: the success page, and the device in the
     * family under its own name after a new login.
     */
    private static void addsWithThePassword(Activity connecting) throws Exception {
        Intent wifiStep = waitForStart(connecting);
        assertEquals(ApConfigV2Activity.class.getName(), wifiStep.getComponent().getClassName());
        assertEquals("HomeWifi", wifiStep.getStringExtra("oldSSID"));
        ApConfigV2Activity config = Robolectric.buildActivity(ApConfigV2Activity.class, wifiStep).setup().get();
        StandInHome.idle();
        ((EditText) config.findViewById(R.id.editInputWifiPwd)).setText("homepassword");
        config.findViewById(R.id.btnFinish).performClick();
        Intent adding = shadowOf(config).getNextStartedActivity();
        assertEquals(AddingQuickConnectDeviceActivity.class.getName(), adding.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(AddingQuickConnectDeviceActivity.class, adding).setup().get();
        Intent success = waitForStart(page);
        assertEquals(QuickConnectAddDeviceSuccessActivity.class.getName(), success.getComponent().getClassName());
        // bound under the name and model it announced
        assertEquals("Desk socket", ((Device) success.getSerializableExtra("device")).getDeviceName());
        assertEquals(MODEL, ((Device) success.getSerializableExtra("device")).getModel());
        assertEquals("HomeWifi", QuickConnectDevice.find(BLE_MAC).getJoinedSsid());
        assertEquals(StandInHome.FAMILY_ID, QuickConnectDevice.find(BLE_MAC).getFamilyId());

        assertEquals(0, StandInHome.login());
        boolean inFamily = false;
        for (Device device : DeviceDao2.getInstance().queryAllByFamily(StandInHome.FAMILY_ID)) {
            inFamily |= UID.equals(device.getUid()) && "Desk socket".equals(device.getDeviceName());
        }
        assertTrue(inFamily);
    }

    private static Intent waitForStart(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        StandInHome.waitFor(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        return next[0];
    }
}
