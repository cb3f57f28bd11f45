package com.zenlavex.homemate.device.smartlock.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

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

import java.util.ArrayList;
import java.util.List;

/**
 * A Bluetooth lock's records, uploaded from its page, are typed by the app's own alarm list: the
 * record page's "Abnormal" tab lists the door opened with the key (65535, kind 5) and not a
 * record of kind 8, which the app doesn't call an alarm.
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
        ActivityTool.openDeviceActivity(app, DeviceDao2.getInstance().findByDeviceId(lockId));
        SmartLockActivity page = Robolectric.buildActivity(SmartLockActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertNotNull(StandInHome.awaitRequestAdvancing(r -> r.optInt("cmd") == 251));
        List<String> shown = new ArrayList<>();
        assertTrue(StandInHome.waitFor(() -> {
            shown.clear();
            StandInHome.shownTexts(page.findViewById(R.id.ll_records), shown);
            return shown.contains("Lock alarm, kind 8");
        }));

        ClickUtil.resetClickTime();
        page.findViewById(R.id.tv_record).performClick();
        BleLockRecordActivity records = Robolectric.buildActivity(BleLockRecordActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        records.findViewById(R.id.countdownTopTab).performClick();
        List<String> abnormal = new ArrayList<>();
        assertTrue(StandInHome.waitFor(() -> {
            abnormal.clear();
            StandInHome.layout(records.getWindow().getDecorView());
            StandInHome.shownTexts(records.getWindow().getDecorView(), abnormal);
            return abnormal.contains("The door was opened with the key");
        }));
        assertFalse(abnormal.toString(), abnormal.contains("Lock alarm, kind 8"));
    }
}
