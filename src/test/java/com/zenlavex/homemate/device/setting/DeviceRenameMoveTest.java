package com.zenlavex.homemate.device.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.util.ActivityTool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A door sensor renamed and moved to the other room from its settings page (cmd 73 each): the
 * stand-in server keeps both, so a new login, on a phone that no longer holds the sensor, brings it
 * back under its new name in its new room.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRenameMoveTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void aRenamedAndMovedDeviceKeepsBothAfterANewLogin() throws Exception {
        StandInHome.start();
        String sensorId = StandInHome.addDevice(46, "Door sensor", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Device sensor = DeviceDao2.getInstance().getDevice(sensorId);
        BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class,
                ActivityTool.getDeviceDetailIntent(RuntimeEnvironment.getApplication(), sensor)).setup().get();

        View nameRow = rename(settings, "Front door");
        assertTrue("the page does not show the new name", StandInHome.waitFor(() -> StandInHome.withText(nameRow, "Front door") != null));

        settings.findViewById(R.id.selectRoomLayout).performClick();
        PopupWindow rooms = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        StandInHome.withText(rooms.getContentView(), StandInHome.ROOM_2_NAME).performClick();
        assertNotNull("the room never reached the server", StandInHome.awaitRequest(r -> r.optInt("cmd") == 73
                && StandInHome.ROOM_2.equals(r.optString("roomId"))));
        assertTrue(StandInHome.waitFor(() -> !settings.isDialogShowing()));

        // a new login, on a phone that holds no row of the sensor
        DeviceDao2.getInstance().deleteByDeviceId(sensorId);
        assertEquals(0, StandInHome.login());
        Device saved = DeviceDao2.getInstance().getDevice(sensorId);
        assertEquals("Front door", saved.getDeviceName());
        assertEquals(StandInHome.ROOM_2, saved.getRoomId());
    }

    /** The user taps the settings page's name row, types name into its dialog and confirms; the name row. */
    static View rename(BaseDeviceSettingActivity settings, String name) {
        View nameRow = settings.findViewById(R.id.deviceNameLayout);
        nameRow.performClick();
        StandInHome.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return nameRow;
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
