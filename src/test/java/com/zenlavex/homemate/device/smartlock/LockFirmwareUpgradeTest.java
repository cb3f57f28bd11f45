package com.zenlavex.homemate.device.smartlock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * A Bluetooth lock's (107) settings page: its firmware-upgrade row (FirmwareUpgradeView on the
 * civ_ota_update layout) asks the server for the lock's new software and system versions
 * (cmd 255) when the page opens, and again when the row is tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class LockFirmwareUpgradeTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /** The cmd 255 version queries the stand-in got for the lock, once at least count came. */
    private static int awaitQueries(String lockId, int count) throws Exception {
        int queries = 0;
        for (int i = 0; i < StandInHome.WAIT_MS / 50 && queries < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            queries = 0;
            for (JSONObject request : StandInHome.server().getReceived()) {
                if (request.optInt("cmd") == 255 && lockId.equals(request.optString("deviceId"))
                        && request.getJSONArray("typeArr").toString().equals("[\"softwareVersion\",\"systemVersion\"]")) {
                    queries++;
                }
            }
        }
        return queries;
    }

    @Test
    public void upgradeRowQueriesNewVersions() throws Exception {
        StandInHome.start();
        String lockId = StandInHome.addDevice(107, "Front door", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Device lock = DeviceDao2.getInstance().findByDeviceId(lockId);
        lock.setBlueExtAddr("C4:7F:51:00:12:34");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseDeviceSettingActivity.class);
        intent.putExtra("device", lock);
        BaseDeviceSettingActivity page = Robolectric.buildActivity(BaseDeviceSettingActivity.class, intent).setup().get();
        assertEquals(1, awaitQueries(lockId, 1));

        page.findViewById(R.id.civ_ota_update).performClick();
        assertEquals(2, awaitQueries(lockId, 2));
    }
}
