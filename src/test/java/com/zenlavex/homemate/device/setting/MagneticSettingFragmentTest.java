package com.zenlavex.homemate.device.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.StatusRecordDao;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A door sensor's messages from its settings page: the clear row asks first; cancelling keeps the
 * sensor's records (as the table read saved them), confirming clears them and says so.
 */
@RunWith(RobolectricTestRunner.class)
public class MagneticSettingFragmentTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void messagesAreClearedFromTheSensorSettings() throws Exception {
        StandInHome.start();
        String sensorId = StandInHome.addDevice(46, "Door sensor", StandInHome.ROOM_1);
        // The record's times sit one second past the current clock; a clock of 1000000 gives
        // 1001000 for both createTime and updateTime.
        long now = System.currentTimeMillis() + 1000;
        StandInHome.server().addTableRows("statusRecord", new JSONArray().put(new JSONObject()
                .put("messageId", "m0000000000000000000000000000001").put("familyId", StandInHome.FAMILY_ID)
                .put("deviceId", sensorId).put("deviceType", 46).put("text", "Door opened").put("sequence", 1)
                .put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        assertEquals(0, StandInHome.login());
        Device sensor = DeviceDao2.getInstance().getDevice(sensorId);
        // Without this check, the later assertNull could pass even if the record had never reached
        // the app.
        assertNotNull(StatusRecordDao.getInstance().getStatusRecord(StandInHome.FAMILY_ID, sensor));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class);
        open.putExtra("device", sensor);
        BaseDeviceSettingActivity settings = Robolectric.buildActivity(BaseDeviceSettingActivity.class, open).setup().get();
        View row = settings.findViewById(R.id.fragmentContent).findViewById(R.id.clearMessag);
        assertEquals(View.VISIBLE, row.getVisibility());

        // the mistake: the user cancels
        row.performClick();
        StandInHome.idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Buttons are found by their shown text, taken from the same string resources the page
        // uses, not by view id.
        withText(ask.getWindow().getDecorView(), settings.getString(R.string.cancel)).performClick();
        StandInHome.idle();
        assertNotNull(StatusRecordDao.getInstance().getStatusRecord(StandInHome.FAMILY_ID, sensor));

        row.performClick();
        StandInHome.idle();
        // The second tap opens a new dialog, so the latest dialog is read again rather than
        // reusing the cancelled one.
        ask = ShadowDialog.getLatestDialog();
        withText(ask.getWindow().getDecorView(), settings.getString(R.string.message_clear)).performClick();
        StandInHome.idle();
        assertNull(StatusRecordDao.getInstance().getStatusRecord(StandInHome.FAMILY_ID, sensor));
        // The toast's own view is searched, so the success text must appear as the whole text of
        // one TextView in it.
        assertNotNull(withText(ShadowToast.getLatestToast().getView(), settings.getString(R.string.tips_clear_lock_record_success)));
    }

    /**
     * Depth-first search that checks a view before its children and the children in index order,
     * returning the first match or null; a null view also gives null, since instanceof fails for
     * it.
     */
    private static View withText(View view, String text) {
        // The match is on the full text, so a label of "Clear all" would not match a search for
        // "Clear".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
