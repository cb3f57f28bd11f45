/*
 * Seeds the singleton QuicklyConnectBleManager with a device map before opening
 * AddingQuickConnectDeviceActivity, so the page lists those devices without a scan. The two tests
 * are independent: each replaces the map through setConnectedDeviceMap. tapStatus finds a row by
 * UUID in the adapter, clicks its status frame and idles the main looper, and the test then reads
 * the dialog or the next started activity. device() builds one entry, and find() searches a view
 * tree for exact text.
 */
package com.zenlavex.homemate.device.manage.add.quickconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.manage.adapter.DeviceAddQuicklyConnectAdapter;
import com.zenlavex.homemate.device.manage.add.quickconnect.bean.DeviceQuicklyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;

/**
 * The adding page for several quick-connect devices: a tap on a device's status icon shows why
 * that device failed, or, for a device already added, opens its success page to rename it.
 */
@RunWith(RobolectricTestRunner.class)
public class AddingQuickConnectDeviceActivityTest {

    @Test
    public void statusTapShowsTheDeviceFailure() {
        // what the scan and the BLE connect round leave in the manager: one Wi-Fi device whose BLE
        // link failed (code 5), one still verified and waiting (code 9)
        HashMap<String, DeviceQuicklyInfo> devices = new HashMap<>();
        devices.put("11:22:33:44:55:01", device("11:22:33:44:55:01", "uuid-failed", 5, 0));
        devices.put("11:22:33:44:55:02", device("11:22:33:44:55:02", "uuid-waiting", 9, 1));
        // The map must be in place before the activity is built, since the page is created
        // straight from it.
        QuicklyConnectBleManager.getInstance().setConnectedDeviceMap(devices);

        // Wi-Fi details go in as string extras, auth included, and are the same in both tests.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AddingQuickConnectDeviceActivity.class)
                .putExtra("oldSSID", "home").putExtra("password", "12345678").putExtra("auth", "4");
        AddingQuickConnectDeviceActivity page = Robolectric.buildActivity(AddingQuickConnectDeviceActivity.class, open).setup().get();
        // Running posted work lays out the list so view holders exist for tapStatus.
        ShadowLooper.idleMainLooper();

        tapStatus(page, "uuid-failed");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNotNull(find(dialog.getWindow().getDecorView(), page.getString(R.string.quick_connect_add_fail_ble_conn_tips)));
    }

    @Test
    public void statusTapOfAnAddedDeviceOpensItsSuccessPage() {
        HashMap<String, DeviceQuicklyInfo> devices = new HashMap<>();
        // Result code 15 plus an attached Device is the state whose tap leads to the success page
        // rather than a dialog.
        DeviceQuicklyInfo added = device("11:22:33:44:55:03", "uuid-added", 15, 0);
        Device socket = new Device();
        socket.setDeviceId("device-added");
        socket.setUid("uuid-added");
        socket.setDeviceName("Socket");
        added.setDevice(socket);
        devices.put("11:22:33:44:55:03", added);
        // A second, waiting device keeps the list at two rows, as in the first test.
        devices.put("11:22:33:44:55:04", device("11:22:33:44:55:04", "uuid-waiting", 9, 1));
        QuicklyConnectBleManager.getInstance().setConnectedDeviceMap(devices);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), AddingQuickConnectDeviceActivity.class)
                .putExtra("oldSSID", "home").putExtra("password", "12345678").putExtra("auth", "4");
        AddingQuickConnectDeviceActivity page = Robolectric.buildActivity(AddingQuickConnectDeviceActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        tapStatus(page, "uuid-added");

        Intent success = shadowOf(page).getNextStartedActivity();
        assertNotNull(success);
        assertEquals(QuickConnectAddDeviceSuccessActivity.class.getName(), success.getComponent().getClassName());
        // The success page is told which entry was tapped by its BLE mac, not by the Device's id.
        assertEquals("11:22:33:44:55:03", success.getStringExtra("dev_ble_mac"));
    }

    private static void tapStatus(AddingQuickConnectDeviceActivity page, String uuid) {
        RecyclerView list = page.findViewById(R.id.rv_ble_devices);
        DeviceAddQuicklyConnectAdapter adapter = (DeviceAddQuicklyConnectAdapter) list.getAdapter();
        // If no entry has the UUID, position stays -1, no holder is found and the click line
        // throws NullPointerException; with duplicates, the last match wins.
        int position = -1;
        for (int i = 0; i < adapter.getDevices().size(); i++) {
            if (uuid.equals(adapter.getDevices().get(i).getDevUUID())) {
                position = i;
            }
        }
        // A holder exists only for rows that have been laid out, which the idle after setup
        // ensures.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.fl_status).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static DeviceQuicklyInfo device(String bleMac, String uuid, int resultCode, int scanIndex) {
        DeviceQuicklyInfo info = new DeviceQuicklyInfo();
        info.setBleMac(bleMac);
        // The plain mac is the BLE mac without colons, e.g. "11:22:33:44:55:01" becomes
        // "112233445501".
        info.setMac(bleMac.replace(":", ""));
        info.setDevUUID(uuid);
        info.setCurrentResultCode(resultCode);
        info.setScanIndex(scanIndex);
        return info;
    }

    /**
     * Returns the first TextView, in pre-order, whose text equals the given string exactly, or
     * null if none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
