/*
 * Runs the temporary-password flow from the lock record page into BleTemporaryPasswordActivity and
 * its fragments. The add form is opened through the top bar and a two-digit phone is submitted:
 * the user_phone_format_error1 toast must appear and no cmd 105 may be sent. A valid phone is then
 * submitted, and the test polls the StandInHome server's received requests for this lock's cmd
 * 105, checking phone, userId and effectTime. Finally it waits for an AuthInfoFragment with a view
 * and reads the formatted phone and the six code fields from it.
 */
package com.zenlavex.homemate.device.smartlock.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.smartlock.BleTemporaryPasswordActivity;
import com.zenlavex.homemate.device.smartlock.LockRecordActivity;
import com.zenlavex.homemate.util.StringUtil2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * A lock's temporary password, added from its temporary-password page (opened from the lock
 * record page): a malformed phone number is refused with the page's tip and sends nothing; a
 * valid one sends the authorisation (cmd 105) to the server, and the server's authorisation shows
 * with its code and the phone. The start and end time rows are
 * hidden until "custom" validity is picked, so the default validity needs neither.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthLockFragmentTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * Depth-first search that returns the text of the first TextView met, checking the view itself
     * before its children in order. Returns null when the tree holds no TextView. It is used on
     * the toast's view, so the assertion does not depend on that view's exact layout.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /**
     * Scans every request the StandInHome server has received so far and returns the first cmd 105
     * for this lock, or null. Each call rescans, so repeated calls see requests that arrived since
     * the last one.
     */
    private static JSONObject authRequest(String lockId) {
        for (JSONObject request : StandInHome.server().getReceived()) {
            if (request.optInt("cmd") == 105 && lockId.equals(request.optString("deviceId"))) {
                return request;
            }
        }
        return null;
    }

    /**
     * Only a fragment whose view exists counts, so an AuthInfoFragment without a created view is
     * skipped. The first match in the manager's list is returned.
     */
    private static AuthInfoFragment shownInfo(BleTemporaryPasswordActivity page) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AuthInfoFragment && fragment.getView() != null) {
                return (AuthInfoFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void temporaryPasswordIsAuthorisedForAValidPhone() throws Exception {
        StandInHome.start();
        String lockId = StandInHome.addDevice(21, "Gate lock", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
        Device lock = DeviceDao2.getInstance().findByDeviceId(lockId);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockRecordActivity.class);
        intent.putExtra("device", lock);
        LockRecordActivity records = Robolectric.buildActivity(LockRecordActivity.class, intent).setup().get();
        records.findViewById(R.id.addTmpPass).performClick();
        BleTemporaryPasswordActivity page = Robolectric.buildActivity(BleTemporaryPasswordActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        StandInHome.idle();
        View bar = page.findViewById(R.id.bar_top);
        View add = bar.findViewById(R.id.right_iv);
        (add.hasOnClickListeners() ? add : bar.findViewById(R.id.right_tv)).performClick();
        StandInHome.idle();
        AuthLockFragment auth = null;
        // Keeps the last AuthLockFragment in the manager's list, not the first.
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AuthLockFragment) {
                auth = (AuthLockFragment) fragment;
            }
        }
        assertNotNull(auth);
        View root = auth.getView();

        // the mistake: a phone number that is no phone number
        ((EditText) root.findViewById(R.id.phoneEditText)).setText("12");
        root.findViewById(R.id.btnAuth).performClick();
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull(toast);
        // Only the first text inside the toast's view is compared, so extra texts in its layout do
        // not matter.
        assertEquals(page.getString(R.string.user_phone_format_error1), firstText(toast.getView()));
        StandInHome.idle();
        // Idling first lets any queued send run, so a null here means the invalid number really
        // sent nothing.
        assertNull(authRequest(lockId));

        ((EditText) root.findViewById(R.id.phoneEditText)).setText("13800138000");
        root.findViewById(R.id.btnAuth).performClick();
        JSONObject sent = null;
        // Polls for up to WAIT_MS/50 rounds. Each round idles the main looper for 50 ms of virtual
        // time, checks for the request, then sleeps 50 ms of real time.
        for (int i = 0; i < StandInHome.WAIT_MS / 50 && sent == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sent = authRequest(lockId);
            Thread.sleep(50);
        }
        assertNotNull(sent);
        assertEquals("13800138000", sent.getString("phone"));
        // the first free temporary user of the lock, for the page's default 24 hours
        assertEquals(26, sent.getInt("userId"));
        // 24 hours expressed in minutes: 24 * 60 = 1440.
        assertEquals(24 * 60, sent.getInt("effectTime"));

        assertTrue("the authorisation is not shown", StandInHome.waitFor(() -> shownInfo(page) != null));
        View info = shownInfo(page).getView();
        // The expected phone goes through the app's own StringUtil2.formatPhone, so the check
        // follows whatever display format that method produces.
        assertEquals(StringUtil2.formatPhone("13800138000"), ((TextView) info.findViewById(R.id.tv_phone)).getText().toString());
        StringBuilder code = new StringBuilder();
        for (int id : new int[]{R.id.tv_code1, R.id.tv_code2, R.id.tv_code3, R.id.tv_code4, R.id.tv_code5, R.id.tv_code6}) {
            code.append(((TextView) info.findViewById(id)).getText());
        }
        // The six fields, read in order, must join to exactly six digits. The digits themselves
        // come from the server and are not checked.
        assertTrue(code.toString(), code.toString().matches("[0-9]{6}"));
    }
}
