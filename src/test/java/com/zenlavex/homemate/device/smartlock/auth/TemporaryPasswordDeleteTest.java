package com.zenlavex.homemate.device.smartlock.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.device.smartlock.BleTemporaryPasswordActivity;
import com.zenlavex.homemate.device.smartlock.LockRecordActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A temporary password deleted from its page (once cancelled in the dialog): the server keeps it
 * deleted (cmd 106), so after a new login the lock's record page offers a new password again
 * instead of naming the visitor.
 */
@RunWith(RobolectricTestRunner.class)
public class TemporaryPasswordDeleteTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    private static boolean sent(int cmd) {
        for (JSONObject request : StandInHome.server().getReceived()) {
            if (request.optInt("cmd") == cmd) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aDeletedPasswordStaysDeleted() throws Exception {
        StandInHome.start();
        String lockId = StandInHome.addDevice(21, "Gate lock", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        BleTemporaryPasswordActivity page = TemporaryPasswordNameTest.authorize(lockId, "Grandma");
        assertEquals(View.VISIBLE, TemporaryPasswordNameTest.records(lockId).findViewById(R.id.btnText1).getVisibility());

        // the mistake: Delete, then Cancel in the dialog, sends nothing
        View info = TemporaryPasswordNameTest.shown(page, AuthInfoFragment.class).getView();
        info.findViewById(R.id.tv_delete_code).performClick();
        StandInHome.idle();
        StandInHome.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.cancel)).performClick();
        StandInHome.idle();
        assertFalse(sent(106));
        info.findViewById(R.id.tv_delete_code).performClick();
        StandInHome.idle();
        StandInHome.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.delete)).performClick();
        assertNotNull(StandInHome.awaitRequest(r -> r.optInt("cmd") == 106));
        assertTrue("the password's page did not close", StandInHome.waitFor(page::isFinishing));

        // after a new login the record page offers a new password
        assertEquals(0, StandInHome.login());
        LockRecordActivity records = TemporaryPasswordNameTest.records(lockId);
        assertEquals(View.GONE, records.findViewById(R.id.btnText1).getVisibility());
        assertEquals(View.VISIBLE, records.findViewById(R.id.btnText).getVisibility());
    }
}
