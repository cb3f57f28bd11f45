package com.zenlavex.homemate.device.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A MixPad (type 114, a hub kind) renamed from its settings page: the new name is sent as the
 * hub's home name (cmd 11), not as a device rename.
 */
@RunWith(RobolectricTestRunner.class)
public class HubRenameTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void aMixPadIsRenamedThroughItsHomeName() throws Exception {
        StandInHome.start();
        String mixPadId = StandInHome.addDevice(114, "MixPad", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Device mixPad = DeviceDao2.getInstance().getDevice(mixPadId);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class);
        open.putExtra("device", mixPad);
        BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, open).setup().get();

        settings.findViewById(R.id.deviceNameLayout).performClick();
        StandInHome.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText("Hall panel");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 11);
        assertNotNull("no home-name request reached the server", sent);
        assertEquals("Hall panel", sent.getString("homeName"));
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
