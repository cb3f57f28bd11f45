package com.zenlavex.homemate.device.smartlock.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.ble.lock.StandInLock;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.device.smartlock.ble.status.BleLockRecordActivity;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * A Bluetooth lock's records, uploaded from its page, are typed by the server as the app's alarm
 * list does: the record page's "Abnormal" tab lists the door opened with the key (65535, kind 5)
 * and not a record of kind 8, which is no alarm; the page opened again after a new login uploads
 * them again, and each is still listed once.
 */
@RunWith(RobolectricTestRunner.class)
public class BleLockAlarmRecordsTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void abnormalTabListsWhatTheAppCallsAnAlarm() throws Exception {
        StandInHome.start();
        int now = (int) (System.currentTimeMillis() / 1000);
        StandInLock lock = StandInLock.lock().addRecord(65535, 5, now - 200, 0).addRecord(65535, 8, now - 100, 0);
        String lockId = StandInHome.addDevice(107, "Front door", StandInHome.ROOM_1);
        StandInHome.setOwnUid(lockId, lock.zigbeeMac());
        StandInHome.setDeviceField(lockId, "blueExtAddr", lock.blueExtAddr());
        assertEquals(0, StandInHome.login());
        BleLockRecordsTest.bluetoothOn();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SmartLockActivity> page = null;
        for (int uploads = 1; uploads <= 2; uploads++) {
            if (uploads == 2) {
                page.pause().stop().destroy();
                assertEquals(0, StandInHome.login());
            }
            ActivityTool.openDeviceActivity(app, DeviceDao2.getInstance().findByDeviceId(lockId));
            page = Robolectric.buildActivity(SmartLockActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            // the page reads the lock's records from the start and uploads them all (251), then reads them back (130)
            int upload = uploads;
            assertTrue(StandInHome.waitFor(() -> {
                List<Integer> cmds = StandInHome.server().getReceived().stream().map(r -> r.optInt("cmd")).collect(Collectors.toList());
                return Collections.frequency(cmds, 251) == upload && cmds.lastIndexOf(130) > cmds.lastIndexOf(251);
            }));
        }
        StandInHome.idle();

        ClickUtil.resetClickTime();
        page.get().findViewById(R.id.tv_record).performClick();
        BleLockRecordActivity records = Robolectric.buildActivity(BleLockRecordActivity.class, shadowOf(page.get()).getNextStartedActivity()).setup().get();
        assertTrue(StandInHome.waitFor(() -> shownOnTab(records, 0).containsAll(Arrays.asList("The door was opened with the key", "Lock record, kind 8"))));
        StandInHome.idle();
        List<String> all = shownOnTab(records, 0);
        assertEquals(all.toString(), 1, Collections.frequency(all, "The door was opened with the key"));
        assertEquals(all.toString(), 1, Collections.frequency(all, "Lock record, kind 8"));

        records.findViewById(R.id.countdownTopTab).performClick();
        StandInHome.idle();
        assertTrue(StandInHome.waitFor(() -> shownOnTab(records, 1).contains("The door was opened with the key")));
        List<String> abnormal = shownOnTab(records, 1);
        assertEquals(abnormal.toString(), 1, Collections.frequency(abnormal, "The door was opened with the key"));
        assertFalse(abnormal.toString(), abnormal.contains("Lock record, kind 8"));
    }

    /** The texts the record page's tab (0 All, 1 Abnormal) shows, its list laid out whole. */
    private static List<String> shownOnTab(BleLockRecordActivity records, int tab) {
        View list = ((ViewGroup) records.findViewById(R.id.container)).getChildAt(tab).findViewById(R.id.lv_record);
        StandInHome.layout(list);
        List<String> shown = new ArrayList<>();
        StandInHome.shownTexts(list, shown);
        return shown;
    }
}
