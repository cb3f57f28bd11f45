/*
 * Walks from the lock record page to UnlockActivity and checks the request its button sends. A
 * type 21 lock is added and the user logged in, then the lock is read back and given a fixed model
 * before being passed as the "device" extra. The record page's unlock button must start
 * UnlockActivity. A click on that page's own unlock button must then reach the StandInHome server
 * as a cmd 15 request for this lock with order "unlock door".
 */
package com.zenlavex.homemate.device.smartlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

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
 * The lock record page's unlock button (model 2d56 lock) opens UnlockActivity, whose button sends
 * the unlock command to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void unlockButtonOpensUnlockPageWhichSendsUnlock() throws Exception {
        StandInHome.start();
        String lockId = StandInHome.addDevice(21, "Gate lock", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Device lock = DeviceDao2.getInstance().findByDeviceId(lockId);
        // Only the Device object placed in the intent gets this model; nothing in this test writes
        // it to the server.
        lock.setModel("2d560e57434b4e1390b705f72a239b55");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockRecordActivity.class);
        intent.putExtra("device", lock);
        LockRecordActivity records = Robolectric.buildActivity(LockRecordActivity.class, intent).setup().get();
        // The button id unlock exists on both pages: here it is the record page's button, and the
        // one clicked below belongs to UnlockActivity.
        records.findViewById(R.id.unlock).performClick();
        Intent started = shadowOf(records).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(UnlockActivity.class.getName(), started.getComponent().getClassName());

        UnlockActivity unlock = Robolectric.buildActivity(UnlockActivity.class, started).setup().get();
        unlock.findViewById(R.id.unlock).performClick();
        // The match needs both cmd 15 and this lock's id, so a cmd 15 sent for any other device
        // would not satisfy the test.
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 15 && lockId.equals(r.optString("deviceId")));
        assertNotNull(sent);
        assertEquals("unlock door", sent.optString("order"));
    }
}
