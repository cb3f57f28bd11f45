package com.zenlavex.homemate.device.smartlock.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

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

/**
 * The lock's snapshot history page: its stay switch sends "set property" to the server (it threw
 * before, the property value being lost on the way).
 */
@RunWith(RobolectricTestRunner.class)
public class LockSnapHistoryActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void staySwitchSendsTheStayProperty() throws Exception {
        StandInHome.start();
        String lockId = StandInHome.addDevice(107, "Front door", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Device lock = DeviceDao2.getInstance().findByDeviceId(lockId);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockSnapHistoryActivity.class);
        intent.putExtra("device", lock);
        LockSnapHistoryActivity activity = Robolectric.buildActivity(LockSnapHistoryActivity.class, intent).setup().get();
        activity.findViewById(R.id.switchChildLock).performClick();

        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 15 && lockId.equals(r.optString("deviceId")));
        assertNotNull(sent);
        assertEquals("set property", sent.optString("order"));
    }
}
