package com.zenlavex.homemate.device.smartlock.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.util.DeviceAddHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Adding a Bluetooth lock (scheme "smartlock/t1"), as the add-device scheme jump opens it: the add
 * page's next button checks the phone before scanning, and with Bluetooth off on this host it
 * stops with its own "Bluetooth not on" dialog.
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

        page.findViewById(R.id.nextButton).performClick();
        StandInHome.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertNotNull(findText(dialog.getWindow().getDecorView(), page.getString(R.string.dialog_content_ble_not_open)));
    }
}
