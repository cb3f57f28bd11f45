/*
 * Runs the whole S30 hotspot set-up against StandInHome's server and a StubSoftApDevice reached
 * through a new SocketConfig.LAN_HOSTS entry. The test drives ApConfigV2Activity's fragments by
 * finding the visible one of each type and clicking its buttons. It then acts out the trip to
 * system settings on the tips page and passes the tips result back to the page. It ends when the
 * settings fragment shows, checking the network the device received and the device row stored
 * locally.
 */
package com.zenlavex.homemate.device.ap.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenlavex.common.client.OkHttpRequestClient;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.ap.ApConstants;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.ap.ApBindFlowTest;
import com.zenlavex.homemate.device.ap.ApConfig1TipsActivity;
import com.zenlavex.homemate.socket.SocketConfig;
import com.zenlavex.homemate.stub.softap.StubSoftApDevice;
import com.zenlavex.homemate.util.DeviceAddHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URI;

/**
 * A socket S30 added over its hotspot on the newer AP pages: the reset step, the home Wi-Fi and
 * its password, the user joins the device's hotspot in the settings as the tips ask, the device
 * takes the home Wi-Fi and comes online at the cloud, and the app binds it to the family and shows
 * its settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ApConfigV2BindTest {

    /**
     * Given to the device at construction and later expected as the stored device's uid.
     */
    private static final String MAC = "a4c1380a1b2e";
    private StubSoftApDevice device;

    @After
    public void tearDown() throws Exception {
        // device is still null if the test fails before it is constructed; StandInHome is stopped
        // either way.
        if (device != null) {
            device.stop();
        }
        StandInHome.stop();
    }

    @Test
    public void socketS30IsAddedOverItsHotspot() throws Exception {
        StandInHome.start();
        assertEquals(0, StandInHome.login());
        // The last argument is the port taken from OkHttpRequestClient.SERVER, the server address
        // the app uses.
        device = new StubSoftApDevice(MAC, "s30model", "Socket S30", "S30", "v3.2.0", 0, URI.create(OkHttpRequestClient.SERVER).getPort());
        device.seeNetwork("HomeWifi", "homepassword", "WPA2PSK", "AES", -50);
        // the hotspot\'s gateway is this machine, where the device listens
        SocketConfig.LAN_HOSTS = "192.168.4.1=" + device.start() + "," + SocketConfig.LAN_HOSTS;
        ApBindFlowTest.phoneAtHome();

        Intent intent = DeviceAddHelper.getNextIntent(RuntimeEnvironment.getApplication(), DeviceAddHelper.SCHEME_S30_SOCKET)
                .putExtra("add_device_scheme", DeviceAddHelper.SCHEME_S30_SOCKET)
                .putExtra("deviceTypeName", "Socket S30");
        ApConfigV2Activity page = Robolectric.buildActivity(ApConfigV2Activity.class, intent).setup().get();
        StandInHome.idle();
        Fragment reset = shown(page, ResetApDeviceFragment.class);
        CheckBox confirm = reset.getView().findViewById(R.id.checkboxIdo);
        // The box is ticked only when it is shown, so the step passes whether or not this page
        // asks for it.
        if (confirm.isShown()) {
            confirm.setChecked(true);
        }
        reset.getView().findViewById(R.id.btnNext).performClick();
        StandInHome.idle();
        Fragment connect = shown(page, ConnectDeviceFragment.class);
        // the page looks for the networks around, then offers the one the phone is on
        TextView network = connect.getView().findViewById(R.id.tvWifiSelected);
        // The network name fills in asynchronously; waiting for non-empty text keeps the assertion
        // below from reading it too early.
        StandInHome.waitFor(() -> network.getText().length() > 0);
        assertEquals("HomeWifi", ((TextView) connect.getView().findViewById(R.id.tvWifiSelected)).getText().toString());
        ((EditText) connect.getView().findViewById(R.id.editInputWifiPwd)).setText("homepassword");
        connect.getView().findViewById(R.id.btnNext).performClick();

        Intent tips = shadowOf(page).getNextStartedActivity();
        ActivityController<ApConfig1TipsActivity> tipsPage = Robolectric.buildActivity(ApConfig1TipsActivity.class, tips).setup();
        tipsPage.get().findViewById(R.id.btnGoSetting).performClick();
        Intent settings = shadowOf(tipsPage.get()).getNextStartedActivity();
        // The tips page is paused and stopped as the user leaves for settings, and the hotspot is
        // joined while it is stopped, so the join is already in place when the page restarts and
        // resumes.
        tipsPage.pause().stop();
        StandInHome.joinInSettings(ApConstants.DEFAULT_SSID);
        // The settings screen answers RESULT_CANCELED with no data, as a user backing out of it
        // would.
        shadowOf(tipsPage.get()).receiveResult(settings, Activity.RESULT_CANCELED, null);
        tipsPage.restart().resume();
        StandInHome.idle();
        // The tips page's own result code and intent are relayed to the AP page as the answer to
        // its tips request.
        shadowOf(page).receiveResult(tips, shadowOf(tipsPage.get()).getResultCode(), shadowOf(tipsPage.get()).getResultIntent());

        // bound: the page goes on to the new device's settings
        assertTrue(StandInHome.waitFor(() -> page.getSupportFragmentManager().getFragments().stream()
                .anyMatch(fragment -> fragment instanceof ApDeviceSettingFragment && fragment.isVisible())));
        assertEquals("HomeWifi", device.getConfig().getString("ssid"));
        // get(0) throws if the query returns nothing, so this also checks that binding saved the
        // device.
        assertEquals(MAC, DeviceDao2.getInstance().queryDevicesSorted(MAC).get(0).getUid());
    }

    /**
     * Returns the last visible fragment of the given type and fails with the type's simple name
     * when none is visible.
     */
    private static Fragment shown(ApConfigV2Activity page, Class<? extends Fragment> type) {
        Fragment found = null;
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                found = fragment;
            }
        }
        assertNotNull(type.getSimpleName() + " is not shown", found);
        return found;
    }
}
