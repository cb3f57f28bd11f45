/*
 * Adds one MixPad, logs in, and builds the voice-call setting page directly with the device in its
 * intent. The test then toggles do-not-disturb and opens the start-time popup from the start text
 * view. It sets both wheels and confirms, then checks the displayed text and an outgoing request
 * carrying the same time.
 */
package com.zenlavex.homemate.device.mixpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.view.custom.wheelview.WheelView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The MixPad voice-call setting (MixPadVoiceCallSettingActivity, as the voice-call page opens it):
 * the do-not-disturb times show once do-not-disturb is turned on, and the start time's picker
 * (DeviceSetTimePopup) takes the picked hour and minute, shows them and sends them as the MixPad's
 * not-disturb message push.
 */
@RunWith(RobolectricTestRunner.class)
public class MixPadVoiceCallTimePickerTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void pickedStartTimeIsShownAndSent() throws Exception {
        StandInHome.start();
        // The three-argument addDevice adds the device with no model string, unlike the data
        // migration tests.
        String mixPadId = StandInHome.addDevice(114, "Hall MixPad", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Device mixPad = DeviceDao2.getInstance().getDevice(mixPadId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MixPadVoiceCallSettingActivity.class)
                .putExtra("device", mixPad);
        MixPadVoiceCallSettingActivity page = Robolectric.buildActivity(MixPadVoiceCallSettingActivity.class, intent).setup().get();
        StandInHome.idle();

        TextView start = page.findViewById(R.id.tv_record_on_time);
        TextView end = page.findViewById(R.id.tv_record_off_time);
        // isShown also checks every ancestor, so a hidden parent container counts as not shown.
        assertFalse(start.isShown() || end.isShown());
        page.findViewById(R.id.sb_undisturb_model).performClick();
        StandInHome.idle();
        assertTrue(start.isShown() && end.isShown());
        start.performClick();
        // The picker is a PopupWindow, not a dialog, so it is found through the application
        // shadow's latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no time picker", popup);
        View picker = popup.getContentView();
        ((WheelView) picker.findViewById(R.id.hour)).setSelection(22);
        ((WheelView) picker.findViewById(R.id.min)).setSelection(30);
        // The assertion below holds only if wheel positions equal their values, hour index 22 as
        // 22 and minute index 30 as 30, formatted as HH:mm.
        picker.findViewById(R.id.confirm_tv).performClick();
        assertEquals("22:30", start.getText().toString());

        // Matched on text alone: any request whose JSON contains 22:30 passes, whatever its cmd.
        JSONObject request = StandInHome.awaitRequestAdvancing(r -> r.toString().contains("22:30"));
        assertNotNull("the start time was not sent", request);
    }
}
