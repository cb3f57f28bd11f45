package com.zenlavex.homemate.device.smartlock.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.ble.lock.StandInLock;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.lock.response.ScanSsidReport;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Binding a Bluetooth lock to an alarm hub: the connect page asks the lock for its network, the
 * lock names the alarm hub in its range, the cloud says the hub is free to bind, and the Wi-Fi page
 * lists the networks the lock sees; a too short password is refused, the right one is sent to the
 * lock, the hub's setup page opens and hears from the lock that the hub is on the network; the app
 * binds the hub, which answers with the lock that joined it, and the lock's page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class BleLockAlarmHubTest {

    private static final String ALARM_HUB = "b0c1d2e3f4a5";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void lockSetsUpTheAlarmHubsWifi() throws Exception {
        StandInHome.start();
        StandInLock lock = StandInLock.lock().nearHub(StandInHome.server(), ALARM_HUB)
                .addNetwork("Home", 80, "homepass1").addNetwork("Guest", 60, "guestpass");
        String lockId = StandInHome.addDevice(107, "Front door", StandInHome.ROOM_1);
        StandInHome.setOwnUid(lockId, lock.zigbeeMac());
        StandInHome.setDeviceField(lockId, "blueExtAddr", lock.blueExtAddr());
        StandInHome.setDeviceField(lockId, "extAddr", lock.zigbeeMac());
        StandInHome.setDeviceField(lockId, "isPreset", 1);
        assertEquals(0, StandInHome.login());
        // an alarm hub no family has bound yet, in the lock's range
        StandInHome.server().addHub(ALARM_HUB, "AlarmHost01");
        BleLockRecordsTest.bluetoothOn();

        // the alarm hub page, as the lock's connect page opens it; "next" asks the lock
        Device device = DeviceDao2.getInstance().findByDeviceId(lockId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAlarmGateWayActivity.class).putExtra("device", device);
        AddAlarmGateWayActivity hubPage = Robolectric.buildActivity(AddAlarmGateWayActivity.class, intent).setup().get();
        hubPage.findViewById(R.id.nextButton).performClick();
        Intent wifi = next(hubPage);
        assertEquals(BleSsidConfigActivity.class.getName(), wifi.getComponent().getClassName());

        // the networks the lock sees are listed; the user picks "Home"
        BleSsidConfigActivity wifiPage = Robolectric.buildActivity(BleSsidConfigActivity.class, wifi).setup().get();
        wifiPage.findViewById(R.id.wifiNameTextView).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView networks = popup.getContentView().findViewById(R.id.wifiListView);
        List<String> shown = new ArrayList<>();
        assertTrue(StandInHome.waitFor(() -> {
            shown.clear();
            StandInHome.layout(networks);
            StandInHome.shownTexts(networks, shown);
            return shown.contains("Home") && shown.contains("Guest");
        }));
        int home = "Home".equals(((ScanSsidReport) networks.getAdapter().getItem(0)).getSsid()) ? 0 : 1;
        networks.performItemClick(networks.getChildAt(home), home, home);

        // a password too short is refused by the page; the right one goes to the lock
        EditText password = wifiPage.findViewById(R.id.wifiPwdEditText);
        password.setText("home");
        wifiPage.findViewById(R.id.configStartButton).performClick();
        List<String> toast = new ArrayList<>();
        StandInHome.shownTexts(ShadowToast.getLatestToast().getView(), toast);
        assertTrue(toast.toString(), toast.contains(wifiPage.getString(R.string.ap_config_check_psw_length)));
        password.setText("homepass1");
        wifiPage.findViewById(R.id.configStartButton).performClick();
        Intent config = next(wifiPage);
        assertEquals(BleDeviceConfig2Activity.class.getName(), config.getComponent().getClassName());
        assertEquals("Home", config.getStringExtra("oldSSID"));

        // the hub's setup page hears from the lock that the hub is on the network
        BleDeviceConfig2Activity setup = Robolectric.buildActivity(BleDeviceConfig2Activity.class, config).setup().get();
        TextView tips = setup.findViewById(R.id.tipsTextView);
        assertTrue(StandInHome.waitFor(() -> setup.getString(R.string.ble_lock_config_hub).contentEquals(tips.getText())));
        // the app binds the hub, which holds the lock that joined its network: the lock's page opens on it
        assertEquals(ALARM_HUB, StandInHome.awaitRequest(r -> r.optInt("cmd") == 215).getString("uid"));
        AtomicReference<Intent> lockPage = new AtomicReference<>();
        assertTrue(StandInHome.waitFor(() -> {
            Intent started = shadowOf(setup).getNextStartedActivity();
            if (started != null && SmartLockActivity.class.getName().equals(started.getComponent().getClassName())) {
                lockPage.set(started);
            }
            return lockPage.get() != null;
        }));
        Device joined = (Device) lockPage.get().getSerializableExtra("device");
        assertEquals(ALARM_HUB, joined.getUid());
        assertEquals(lock.blueExtAddr(), joined.getBlueExtAddr());
    }

    /** The page the activity opens next, once it opens one. */
    private static Intent next(android.app.Activity from) throws InterruptedException {
        AtomicReference<Intent> next = new AtomicReference<>();
        StandInHome.waitFor(() -> {
            Intent started = shadowOf(from).getNextStartedActivity();
            if (started != null) {
                next.set(started);
            }
            return next.get() != null;
        });
        return next.get();
    }
}
