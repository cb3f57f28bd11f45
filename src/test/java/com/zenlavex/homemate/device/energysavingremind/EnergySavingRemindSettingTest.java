/*
 * Both cases start StandInHome, add one device and log in. Each then opens
 * NotificationManagerActivity, taps its energy reminder item and builds the setting page from the
 * intent recorded on the application. The idle calls after each setup let posted loading finish
 * before views are read or tapped. The first case taps the switch and waits for a cmd 97 request.
 * The second seeds a messagePush row before login and counts the data rows of the device list.
 */
package com.zenlavex.homemate.device.energysavingremind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.message.NotificationManagerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The energy-saving reminder setting, opened from the notification settings: turning its family
 * switch on uploads the family-wide setting (type 11) with isPush 0.
 */
@RunWith(RobolectricTestRunner.class)
public class EnergySavingRemindSettingTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void turningRemindersOnUploadsTheFamilySetting() throws Exception {
        StandInHome.start();
        // The lamp only gives the family a device; this case checks nothing about it and reads
        // only the uploaded request.
        StandInHome.addDevice(1, "Lamp", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());

        Activity notifications = Robolectric.buildActivity(NotificationManagerActivity.class).setup().get();
        StandInHome.idle();
        notifications.findViewById(R.id.energyRemindSettingItem).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EnergySavingRemindSettingActivity.class.getName(), started.getComponent().getClassName());
        Activity setting = Robolectric.buildActivity(EnergySavingRemindSettingActivity.class, started).setup().get();
        StandInHome.idle();
        setting.findViewById(R.id.switchButton).performClick();

        // The switch tap is matched by cmd 97; in this upload, isPush 0 is what turning reminders
        // on is expected to send.
        JSONObject sent = StandInHome.awaitRequestAdvancing(r -> r.optInt("cmd") == 97);
        assertNotNull(sent);
        assertEquals(11, sent.getInt("type"));
        assertEquals(0, sent.getInt("isPush"));
        assertEquals(StandInHome.FAMILY_ID, sent.getString("familyId"));
    }

    /**
     * The reminder's device list holds the family's devices of the countable types (the types a
     * room's device count counts), not the home page's display types: with reminders on, a type-64
     * device is listed.
     */
    @Test
    public void aDeviceOfACountableTypeIsListed() throws Exception {
        StandInHome.start();
        StandInHome.addDevice(64, "Heater", StandInHome.ROOM_1);
        // The seeded row has the same type 11 and isPush 0 pair the first case uploads on turning
        // reminders on, so the page opens with reminders on.
        StandInHome.server().addTableRows("messagePush", new JSONArray().put(new JSONObject()
                .put("pushId", "p1").put("familyId", StandInHome.FAMILY_ID).put("userId", StandInHome.userId())
                .put("type", 11).put("isPush", 0).put("uid", "").put("taskId", "").put("week", 255)
                .put("startTime", "10:00:00").put("endTime", "16:00:00").put("delFlag", 0)));
        assertEquals(0, StandInHome.login());

        Activity notifications = Robolectric.buildActivity(NotificationManagerActivity.class).setup().get();
        StandInHome.idle();
        notifications.findViewById(R.id.energyRemindSettingItem).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity setting = Robolectric.buildActivity(EnergySavingRemindSettingActivity.class, started).setup().get();
        StandInHome.idle();

        ListView list = setting.findViewById(R.id.devicesEnergySetListView);
        ListAdapter adapter = list.getAdapter();
        // Header and footer views are counted by the adapter, so they are subtracted: exactly one
        // device row must remain, the type 64 heater.
        assertEquals(1, adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The first data row sits at position getHeaderViewsCount(), just past any headers.
        View row = adapter.getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Heater", ((TextView) row.findViewById(R.id.deviceName)).getText().toString());
    }
}
