package com.zenlavex.homemate.device.smartlock.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.model.location.LocationPermissionUtils;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.DeviceAddHelper;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Adding a Bluetooth lock (scheme "smartlock/t1"), as the add-device scheme jump opens it: the add
 * page's next button checks the phone before scanning, and with Bluetooth off on this host it
 * stops with its own "Bluetooth not on" dialog; with Bluetooth on, the scan runs behind a progress
 * dialog that Back does not close.
 */
@RunWith(RobolectricTestRunner.class)
public class BleDeviceConfig1ActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void nextStopsWithBluetoothOffDialog() throws Exception {
        StandInHome.start();
        assertEquals(0, StandInHome.login());
        // as SchemeJumpHelper starts the page the scheme names
        Intent intent = DeviceAddHelper.getNextIntent(RuntimeEnvironment.getApplication(), DeviceAddHelper.SCHEME_BLESMARTLOCK_T1);
        assertEquals(BleDeviceConfig1Activity.class.getName(), intent.getComponent().getClassName());
        intent.putExtra("add_device_scheme", DeviceAddHelper.SCHEME_BLESMARTLOCK_T1);
        BleDeviceConfig1Activity page = Robolectric.buildActivity(BleDeviceConfig1Activity.class, intent).setup().get();
        StandInHome.idle();
        ClickUtil.resetClickTime();

        page.findViewById(R.id.nextButton).performClick();
        String bluetoothOff = page.getString(R.string.dialog_content_ble_not_open);
        assertTrue(StandInHome.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), bluetoothOff) != null;
        }));
    }

    @Test
    public void scanProgressStaysOnBack() throws Exception {
        StandInHome.start();
        assertEquals(0, StandInHome.login());
        // a phone with Bluetooth LE on, location on and every permission the page asks for
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(LocationPermissionUtils.getAllPermissions());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Intent intent = DeviceAddHelper.getNextIntent(app, DeviceAddHelper.SCHEME_BLESMARTLOCK_T1);
        intent.putExtra("add_device_scheme", DeviceAddHelper.SCHEME_BLESMARTLOCK_T1);
        BleDeviceConfig1Activity page = Robolectric.buildActivity(BleDeviceConfig1Activity.class, intent).setup().get();
        StandInHome.idle();
        // the next button drops taps within 1.5 s (wall clock) of the last one, the other test's included
        ClickUtil.resetClickTime();

        // next: the scan starts behind a progress dialog that Back does not close
        page.findViewById(R.id.nextButton).performClick();
        ProgressDialogFragment progress = null;
        for (int i = 0; i < 60 && progress == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ProgressDialogFragment) {
                    progress = (ProgressDialogFragment) fragment;
                }
            }
        }
        assertNotNull(progress);
        progress.getDialog().onBackPressed();
        StandInHome.idle();
        assertTrue(progress.isAdded() && progress.getDialog().isShowing());
    }
}
