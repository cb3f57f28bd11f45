/*
 * Drives the temporary password pages of a Bluetooth lock on Robolectric: a password is made for a
 * visitor, the phone's local rows for it are deleted, and after a new login the list must rebuild
 * from the server; then it is deleted and must stay gone. The shown helper finds the fragment on
 * screen, and passwords opens the lock page and reaches its password list, passing the gesture
 * page when it is asked for. Each passwords call builds a new SmartLockActivity from the intent
 * openDeviceActivity starts.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.ble.lock.StandInLock;
import com.zenlavex.homemate.dao.AuthUnlockDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.device.smartlock.GestureActivity;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.device.smartlock.auth.AuthInfoFragment;
import com.zenlavex.homemate.device.smartlock.auth.AuthLockFragment;
import com.zenlavex.homemate.device.smartlock.ble.temporarypassword.BleTemporaryPasswordFragment;
import com.zenlavex.homemate.util.ActivityTool;
import com.zenlavex.homemate.util.ClickUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A Bluetooth lock's temporary password for a named visitor, from the lock page's temporary
 * passwords (behind the gesture password): the server keeps it with its visitor (cmd 246), so after
 * a new login, on a phone that no longer holds them, the list names her; deleted from its page
 * (cmd 247, once cancelled in the dialog), it stays gone after a new login.
 */
@RunWith(RobolectricTestRunner.class)
public class BleLockTemporaryPasswordTest {

    /**
     * Runs after each test, even a failed one, to end the StandInHome the test starts.
     */
    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * Returns the last fragment of the given type in the manager's list that has a view, or null
     * when none has, so a fragment without a view is never picked.
     */
    private static <T extends Fragment> T shown(SmartLockActivity page, Class<T> type) {
        T shown = null;
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                shown = type.cast(fragment);
            }
        }
        return shown;
    }

    /** The lock page, opened as the app does, and its temporary passwords (the gesture drawn when asked). */
    private static SmartLockActivity passwords(String lockId) {
        ActivityTool.openDeviceActivity(RuntimeEnvironment.getApplication(), DeviceDao2.getInstance().findByDeviceId(lockId));
        SmartLockActivity page = Robolectric.buildActivity(SmartLockActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Lets the page's pending work run before the auth entry is clicked.
        StandInHome.idle();
        ClickUtil.resetClickTime();
        page.findViewById(R.id.tv_auth).performClick();
        StandInHome.idle();
        // When the list is not shown at once, the click has started the gesture page for a result
        // instead.
        if (shown(page, BleTemporaryPasswordFragment.class) == null) {
            Intent gestureIntent = shadowOf(page).getNextStartedActivityForResult().intent;
            assertEquals(GestureActivity.class.getName(), gestureIntent.getComponent().getClassName());
            GestureActivity gesture = Robolectric.buildActivity(GestureActivity.class, gestureIntent).setup().get();
            // The gesture layout's first child is a LinearLayout whose children 1 and 2 are the
            // text field and the button.
            LinearLayout root = (LinearLayout) ((ViewGroup) gesture.findViewById(android.R.id.content)).getChildAt(0);
            // Enters and submits the pattern up to twice, stopping early once the gesture page
            // finishes.
            for (int i = 0; i < 2 && !gesture.isFinishing(); i++) {
                ((EditText) root.getChildAt(1)).setText("1235");
                ((Button) root.getChildAt(2)).performClick();
            }
            // Hands the gesture page's result back to the lock page as RESULT_OK, as the system
            // would when it closes.
            shadowOf(page).receiveResult(gestureIntent, Activity.RESULT_OK, shadowOf(gesture).getResultIntent());
            StandInHome.idle();
        }
        // Either path must end with the password list on screen.
        assertNotNull(shown(page, BleTemporaryPasswordFragment.class));
        return page;
    }

    @Test
    public void aVisitorsPasswordIsKeptAndStaysDeleted() throws Exception {
        StandInHome.start();
        StandInLock lock = StandInLock.lock();
        String lockId = StandInHome.addDevice(107, "Front door", StandInHome.ROOM_1);
        StandInHome.setOwnUid(lockId, lock.zigbeeMac());
        StandInHome.setDeviceField(lockId, "blueExtAddr", lock.blueExtAddr());
        assertEquals(0, StandInHome.login());
        BleLockRecordsTest.bluetoothOn();

        SmartLockActivity page = passwords(lockId);
        View bar = shown(page, BleTemporaryPasswordFragment.class).getView().findViewById(R.id.bar_top);
        // The add action is the icon when it has a listener, otherwise the text on the same bar.
        View add = bar.findViewById(R.id.right_iv);
        (add.hasOnClickListeners() ? add : bar.findViewById(R.id.right_tv)).performClick();
        StandInHome.idle();
        View form = shown(page, AuthLockFragment.class).getView();
        ((EditText) form.findViewById(R.id.et_name)).setText("Grandma");
        ((EditText) form.findViewById(R.id.phoneEditText)).setText("13800138000");
        form.findViewById(R.id.btnAuth).performClick();
        // Submitting the form must send cmd 246 with the visitor's name.
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 246);
        assertNotNull(sent);
        assertEquals("Grandma", sent.getString("userName"));
        assertTrue("the password is not shown", StandInHome.waitFor(() -> shown(page, AuthInfoFragment.class) != null));

        // a new login, on a phone that holds no rows of the password: the list names the visitor
        AuthUnlockDao.getInstance().deleteByColumn("deviceId", lockId);
        // With the AuthUnlockDao rows deleted above, this leaves no local row for the password, so
        // the list after the next login can come only from the server.
        DoorUserBindDao.getInstance().deleteByColumn("extAddr", DeviceDao2.getInstance().findByDeviceId(lockId).getExtAddr());
        assertEquals(0, StandInHome.login());
        SmartLockActivity again = passwords(lockId);
        ListView list = again.findViewById(R.id.lv_temporary_password);
        // Lays the list out so the ListView creates its item views; before that it has no children
        // to count.
        StandInHome.layout(list);
        assertEquals(1, list.getChildCount());
        assertEquals("Grandma", ((TextView) list.getChildAt(0).findViewById(R.id.tv_temporary_password_item_name)).getText().toString());

        // deleted from its page, once cancelled in the dialog
        list.performItemClick(list.getChildAt(0), 0, 0);
        StandInHome.idle();
        View info = shown(again, AuthInfoFragment.class).getView();
        info.findViewById(R.id.tv_delete_code).performClick();
        StandInHome.idle();
        StandInHome.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), again.getString(R.string.cancel)).performClick();
        StandInHome.idle();
        // Cancelling must send nothing: no cmd 247 is among all the requests the server received.
        assertFalse(StandInHome.server().getReceived().stream().anyMatch(r -> r.optInt("cmd") == 247));
        info.findViewById(R.id.tv_delete_code).performClick();
        StandInHome.idle();
        // This time the delete button confirms, and the request must reach the server.
        StandInHome.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), again.getString(R.string.delete)).performClick();
        assertNotNull(StandInHome.awaitRequest(r -> r.optInt("cmd") == 247));
        assertTrue(StandInHome.waitFor(() -> again.findViewById(R.id.empty_view).isShown()));

        // A further login reloads from the server, whose list must now be empty too.
        assertEquals(0, StandInHome.login());
        assertEquals(View.VISIBLE, passwords(lockId).findViewById(R.id.empty_view).getVisibility());
    }
}
