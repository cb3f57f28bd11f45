package com.zenlavex.homemate.device.smartlock.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.ble.lock.StandInLock;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.device.smartlock.ble.status.BleLockRecordActivity;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.ClickUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * A Bluetooth lock's page (type 107 with its address) connects to the lock, reads the records it
 * holds page by page and uploads them; the cloud then holds them and the page lists them, each
 * as its kind reads; with no alarm, the page offers no police call, and the record page's
 * "Abnormal" tab lists no plain opening.
 */
@RunWith(RobolectricTestRunner.class)
public class BleLockRecordsTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /** A phone with Bluetooth LE on, location on and every permission the lock pages ask for. */
    static void bluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(LocationPermissionUtils.getAllPermissions());
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void lockPageShowsTheLocksRecords() throws Exception {
        StandInHome.start();
        int now = (int) (System.currentTimeMillis() / 1000);
        StandInLock lock = StandInLock.lock().addRecord(1, 1, now - 300, 0).addRecord(2, 2, now - 200, 0).addRecord(1, 3, now - 100, 0);
        String lockId = StandInHome.addDevice(107, "Front door", StandInHome.ROOM_1);
        StandInHome.setOwnUid(lockId, lock.zigbeeMac());
        StandInHome.setDeviceField(lockId, "blueExtAddr", lock.blueExtAddr());
        assertEquals(0, StandInHome.login());
        bluetoothOn();

        Device device = DeviceDao2.getInstance().findByDeviceId(lockId);
        ActivityTool.openDeviceActivity(RuntimeEnvironment.getApplication(), device);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SmartLockActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<SmartLockActivity> page = Robolectric.buildActivity(SmartLockActivity.class, started).setup();

        // the lock's three records, read in pages, go to the cloud, and the page lists them from there
        JSONObject upload = StandInHome.awaitRequestAdvancing(r -> r.optInt("cmd") == 251);
        assertNotNull(upload);
        assertEquals(lockId, upload.getString("deviceId"));
        assertEquals(3, upload.getJSONArray("allList").length());
        List<String> shown = new ArrayList<>();
        boolean listed = StandInHome.waitFor(() -> {
            shown.clear();
            StandInHome.shownTexts(page.get().findViewById(R.id.ll_records), shown);
            return shown.contains("User 1 opened the door with a fingerprint") && shown.contains("User 2 opened the door with a password");
        });
        assertTrue(shown.toString(), listed);
        // no alarm: the page offers no police call, ignore or solution
        List<String> header = new ArrayList<>();
        StandInHome.shownTexts(page.get().getWindow().getDecorView(), header);
        for (int text : new int[]{R.string.call_police, R.string.ignore, R.string.solution}) {
            assertFalse(header.toString(), header.contains(page.get().getString(text)));
        }
        assertNotNull(StandInHome.awaitRequest(r -> r.optInt("cmd") == 130 && lockId.equals(r.optString("deviceId"))));

        // the record page's "Abnormal" tab lists no plain opening
        ClickUtil.resetClickTime();
        page.get().findViewById(R.id.tv_record).performClick();
        BleLockRecordActivity records = Robolectric.buildActivity(BleLockRecordActivity.class, shadowOf(page.get()).getNextStartedActivity()).setup().get();
        records.findViewById(R.id.countdownTopTab).performClick();
        StandInHome.idle();
        List<String> abnormal = new ArrayList<>();
        StandInHome.layout(records.getWindow().getDecorView());
        StandInHome.shownTexts(records.getWindow().getDecorView(), abnormal);
        assertFalse(abnormal.toString(), abnormal.stream().anyMatch(text -> text.contains("opened the door")));
    }
}
