/*
 * Runs a Bluetooth lock page and its record page on Robolectric against StandInHome's cloud and a
 * StandInLock holding three records, the oldest three days before the other two. Setup must come
 * first: start, the type 107 device tied to the lock's addresses, login, then bluetoothOn, all
 * before the lock page is built. The lock page's record rows are then scanned for day boundaries,
 * and the record page is opened from it, recreated as a rotation would, and its fragments counted.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.ble.lock.StandInLock;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.device.smartlock.ble.status.BleLockRecordActivity;
import com.zenlavex.homemate.device.smartlock.ble.status.BleLockRecordFragment;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.ClickUtil;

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
 * A Bluetooth lock holding records of two days: the lock page draws no connector line below the
 * last record of a day, and the record page, turned, still shows one list per tab.
 */
@RunWith(RobolectricTestRunner.class)
public class BleLockRecordDaysTest {

    /**
     * Runs after the test even when an assertion fails, ending the StandInHome the test starts.
     */
    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void recordsOfTwoDays() throws Exception {
        StandInHome.start();
        // Seconds since the epoch; the first record sits 3 × 86400 = 259200 s earlier and the
        // others 200 and 100 s earlier, so the records fall on at least two days.
        int now = (int) (System.currentTimeMillis() / 1000);
        StandInLock lock = StandInLock.lock().addRecord(1, 1, now - 3 * 86400, 0).addRecord(2, 2, now - 200, 0).addRecord(1, 3, now - 100, 0);
        String lockId = StandInHome.addDevice(107, "Front door", StandInHome.ROOM_1);
        StandInHome.setOwnUid(lockId, lock.zigbeeMac());
        StandInHome.setDeviceField(lockId, "blueExtAddr", lock.blueExtAddr());
        assertEquals(0, StandInHome.login());
        BleLockRecordsTest.bluetoothOn();

        Device device = DeviceDao2.getInstance().findByDeviceId(lockId);
        ActivityTool.openDeviceActivity(RuntimeEnvironment.getApplication(), device);
        // openDeviceActivity only starts an intent; the test takes it from the shadow application
        // and builds the activity from it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<SmartLockActivity> page = Robolectric.buildActivity(SmartLockActivity.class, started).setup();
        // The cmd 251 request must be found before the list is read.
        assertNotNull(StandInHome.awaitRequestAdvancing(r -> r.optInt("cmd") == 251));

        // the last record of a day, just above the next day's date, has no line below it
        ViewGroup list = page.get().findViewById(R.id.ll_records);
        List<String> shown = new ArrayList<>();
        // shown is cleared on each poll, so the failure message holds only the last pass's texts.
        boolean listed = StandInHome.waitFor(() -> {
            shown.clear();
            StandInHome.shownTexts(list, shown);
            return shown.contains("User 1 opened the door with a fingerprint") && shown.contains("User 1 opened the door with a card");
        });
        assertTrue(shown.toString(), listed);
        int checked = 0;
        // Only rows with an R.id.line view are records; one followed by a child without it is the
        // last record before the next day's date.
        for (int i = 0; i + 1 < list.getChildCount(); i++) {
            View line = list.getChildAt(i).findViewById(R.id.line);
            if (line != null && list.getChildAt(i + 1).findViewById(R.id.line) == null) {
                assertEquals("row " + i, View.GONE, line.getVisibility());
                checked++;
            }
        }
        // Guards against the loop finding no boundary and passing without checking any line.
        assertTrue(checked > 0);

        // the record page, turned, shows one list of all records, not a second one over it
        ClickUtil.resetClickTime();
        page.get().findViewById(R.id.tv_record).performClick();
        ActivityController<BleLockRecordActivity> records = Robolectric.buildActivity(BleLockRecordActivity.class, shadowOf(page.get()).getNextStartedActivity()).setup();
        // recreate rebuilds the activity as a rotation would; an extra fragment added on restore
        // would make the count 2.
        records.recreate();
        StandInHome.idle();
        int lists = 0;
        for (Fragment fragment : records.get().getSupportFragmentManager().getFragments()) {
            lists += fragment instanceof BleLockRecordFragment ? 1 : 0;
        }
        assertEquals(1, lists);
    }
}
