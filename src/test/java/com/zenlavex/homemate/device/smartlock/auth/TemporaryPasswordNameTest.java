package com.zenlavex.homemate.device.smartlock.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.device.smartlock.BleTemporaryPasswordActivity;
import com.zenlavex.homemate.device.smartlock.LockRecordActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A temporary password given to a named visitor from the lock's temporary-password page: the
 * server keeps the visitor's name (cmd 107), so after a new login, on a phone that no longer holds
 * the door user, the lock's record page names her as the one the password is for.
 */
@RunWith(RobolectricTestRunner.class)
public class TemporaryPasswordNameTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /** The lock's record page. */
    static LockRecordActivity records(String lockId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockRecordActivity.class);
        intent.putExtra("device", DeviceDao2.getInstance().findByDeviceId(lockId));
        return Robolectric.buildActivity(LockRecordActivity.class, intent).setup().get();
    }

    /** The fragment of the type the page shows last, or null. */
    static <T extends Fragment> T shown(BleTemporaryPasswordActivity page, Class<T> type) {
        T shown = null;
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                shown = type.cast(fragment);
            }
        }
        return shown;
    }

    /** Gives a temporary password to visitor from the record page; the page that shows it. */
    static BleTemporaryPasswordActivity authorize(String lockId, String visitor) throws Exception {
        LockRecordActivity records = records(lockId);
        records.findViewById(R.id.addTmpPass).performClick();
        BleTemporaryPasswordActivity page = Robolectric.buildActivity(BleTemporaryPasswordActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        StandInHome.idle();
        View bar = page.findViewById(R.id.bar_top);
        View add = bar.findViewById(R.id.right_iv);
        (add.hasOnClickListeners() ? add : bar.findViewById(R.id.right_tv)).performClick();
        StandInHome.idle();
        View form = shown(page, AuthLockFragment.class).getView();
        ((EditText) form.findViewById(R.id.et_name)).setText(visitor);
        ((EditText) form.findViewById(R.id.phoneEditText)).setText("13800138000");
        form.findViewById(R.id.btnAuth).performClick();
        assertTrue("the password is not shown", StandInHome.waitFor(() -> shown(page, AuthInfoFragment.class) != null));
        return page;
    }

    @Test
    public void aVisitorsNameIsKept() throws Exception {
        StandInHome.start();
        String lockId = StandInHome.addDevice(21, "Gate lock", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());

        authorize(lockId, "Grandma");
        JSONObject named = StandInHome.awaitRequest(r -> r.optInt("cmd") == 107);
        assertNotNull(named);
        assertEquals("Grandma", named.getString("name"));

        // a new login, on a phone that holds no row of the visitor: the record page names her
        DoorUserDao.getInstance().deleteByColumn("doorUserId", named.getString("doorUserId"));
        assertEquals(0, StandInHome.login());
        assertTrue(StandInHome.waitFor(() -> DoorUserDao.getInstance().findByDoorUserId(named.optString("doorUserId")) != null));
        LockRecordActivity records = records(lockId);
        TextView tip = records.findViewById(R.id.btnText1);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(records.getString(R.string.smart_lock_result_tip1, "Grandma"), tip.getText().toString());
    }
}
