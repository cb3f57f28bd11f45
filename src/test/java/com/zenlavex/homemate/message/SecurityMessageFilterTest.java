/*
 * Shows the security-alarm tab of CommonMessageActivity filtered to one device, going through the
 * filter page and back as a started-for-result activity. setUp starts StandInHome, adds two
 * devices of the same type in different rooms, seeds a messageType row for the family and logs in.
 * door and hall keep the device ids that addDevice returns, so alarms can be tied to each device.
 * The test seeds one alarm per device, picks the front door on the filter page, passes the
 * filter's result back to the message page, and waits until the tab shows only that device's
 * alarm.
 */
package com.zenlavex.homemate.message;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.security.SecurityMessageFilterActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The security alarms of the message centre filtered by device: the filter page lists the family's
 * security devices, and with one picked the tab shows that device's alarms the server holds and
 * not the others' (cmd 250).
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityMessageFilterTest {

    private String door;
    private String hall;

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
        door = StandInHome.addDevice(46, "Front door", StandInHome.ROOM_1);
        hall = StandInHome.addDevice(46, "Hall window", StandInHome.ROOM_2);
        StandInHome.server().addTableRows("messageType", new JSONArray().put(new JSONObject()
                .put("typeId", "t0000000000000000000000000000006").put("familyId", StandInHome.FAMILY_ID)
                .put("type", 6).put("delFlag", 0)));
        assertTrue(StandInHome.login() == 0);
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * Builds one messageSecurity row. The sequence also forms its id (ms1, ms2), and time fills
     * time, createTime and updateTime alike.
     */
    private JSONObject alarm(int sequence, String deviceId, String text, long time) throws Exception {
        return new JSONObject().put("messageSecurityId", "ms" + sequence).put("familyId", StandInHome.FAMILY_ID)
                .put("userId", StandInHome.userId()).put("deviceId", deviceId).put("deviceType", 46).put("text", text)
                .put("sequence", sequence).put("time", time).put("createTime", time).put("updateTime", time).put("delFlag", 0);
    }

    @Test
    public void pickedDeviceShowsItsAlarms() throws Exception {
        // The value is in seconds, so the door alarm is 60 seconds older than the hall alarm.
        long now = System.currentTimeMillis() / 1000;
        StandInHome.server().addTableRows("messageSecurity", new JSONArray().put(alarm(1, door, "Front door opened", now - 60))
                .put(alarm(2, hall, "Hall window opened", now)));
        CommonMessageActivity activity = Robolectric.buildActivity(CommonMessageActivity.class).setup().get();
        StandInHome.idle();
        ViewPager pager = activity.findViewById(R.id.vpMessageContent);
        // Page 1 is the tab that holds the filter button. Idling and laying out the pager lets
        // that tab build its views before iv_filter is looked up.
        pager.setCurrentItem(1);
        StandInHome.idle();
        StandInHome.layout(pager);
        pager.findViewById(R.id.iv_filter).performClick();

        // The filter page is started for a result, so its Intent is taken from the for-result
        // queue and reused when the result is delivered.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        SecurityMessageFilterActivity filter = Robolectric.buildActivity(SecurityMessageFilterActivity.class, started).setup().get();
        ListView devices = filter.findViewById(R.id.listview);
        // The device list fills in asynchronously, so each poll lays out the ListView again to
        // create the rows that are searched.
        assertTrue(StandInHome.waitFor(() -> {
            StandInHome.layout(devices);
            return StandInHome.withText(devices, "Front door") != null;
        }));
        View row = StandInHome.withText(devices, "Front door");
        // Climbs from the matching label to its row container, ll_main_device_layout, so the click
        // lands on the row rather than on the text.
        while (row.getId() != R.id.ll_main_device_layout) {
            row = (View) row.getParent();
        }
        row.performClick();
        // right_tv confirms the choice, and the page then finishes with its result, as the next
        // assertion checks.
        filter.findViewById(R.id.right_tv).performClick();
        assertTrue(filter.isFinishing());
        // Robolectric does not deliver the result by itself. receiveResult hands the filter's
        // result code and Intent to the message page, paired with the Intent that started the
        // filter.
        shadowOf(activity).receiveResult(started, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

        List<String> rows = new ArrayList<>();
        // Each poll idles, lays out the pager again and collects every shown text from scratch,
        // because rows is cleared before each pass.
        assertTrue(StandInHome.waitFor(() -> {
            StandInHome.idle();
            StandInHome.layout(pager);
            rows.clear();
            StandInHome.shownTexts(pager, rows);
            return rows.contains("Front door opened");
        }));
        // Uses the collected texts as the failure message, so a failing run shows what the tab
        // displayed.
        assertFalse(rows.toString(), rows.contains("Hall window opened"));
    }
}
