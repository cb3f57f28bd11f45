/*
 * Walks a lock member through the pages: the add result's Add user, the add member page with a
 * name, the member's page, the password page, the lock's member list, and then the finger tips and
 * finger pages. Each page is built by Robolectric from the intent the page before it started,
 * which next() finds. The request with cmd 242 carries the member's name and the authorizedId.
 * That id keys the user table that StandInLock records, and it is checked again on the intent that
 * Finish sends back to the member's page.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.ble.lock.StandInLock;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.smartlock.LockMemberListActivity;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.inputpassword.GridPasswordView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A member added from the lock's add result ("Add user"): the lock gives the new user's id and the
 * cloud binds the door user; a password added from the member's page goes to the lock and to the
 * cloud; the lock's member list shows the member with the password; a fingerprint's page offers
 * Finish only once the lock took the finger, and Finish opens the member's page with the lock and the member.
 */
@RunWith(RobolectricTestRunner.class)
public class BleLockMemberTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * Polls the page's started intents until one names the expected class. Intents for other
     * classes are taken and dropped. On timeout the assertion fails with the class's simple name
     * as its message, so a returned intent is never null.
     */
    private static Intent next(Activity page, Class<?> expected) throws InterruptedException {
        AtomicReference<Intent> started = new AtomicReference<>();
        assertTrue(expected.getSimpleName(), StandInHome.waitFor(() -> {
            Intent intent = shadowOf(page).getNextStartedActivity();
            if (intent != null && expected.getName().equals(intent.getComponent().getClassName())) {
                started.set(intent);
            }
            return started.get() != null;
        }));
        return started.get();
    }

    /** A tap on the first row of a list laid out on the screen. */
    private static void tapFirst(RecyclerView list) {
        // getChildAt(0) is null unless the list has been laid out, which is why the test lays out
        // the member page's decor view before each tap.
        View slot = list.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // The point is 10 px inside the first row's top-left corner, in the list's own
        // coordinates.
        float x = slot.getLeft() + 10, y = slot.getTop() + 10;
        // The down and the up go through the list itself, at the same point with the up 50 ms
        // later, so its own touch handling decides which row was hit.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void memberWithAPassword() throws Exception {
        StandInHome.start();
        StandInLock lock = StandInLock.lock();
        // Device type 107 is the type the add test expects for an added lock.
        String lockId = StandInHome.addDevice(107, "Front door", StandInHome.ROOM_1);
        StandInHome.setOwnUid(lockId, lock.zigbeeMac());
        StandInHome.setDeviceField(lockId, "blueExtAddr", lock.blueExtAddr());
        assertEquals(0, StandInHome.login());
        BleLockRecordsTest.bluetoothOn();

        Intent intent = new Intent().putExtra("device", DeviceDao2.getInstance().findByDeviceId(lockId));
        BleLockAddResultActivity result = Robolectric.buildActivity(BleLockAddResultActivity.class, intent).setup().get();
        // Resets the click timer before the first tap of the test.
        ClickUtil.resetClickTime();
        result.findViewById(R.id.btn_add_lock_user).performClick();

        BleAddMemberActivity add = Robolectric.buildActivity(BleAddMemberActivity.class, next(result, BleAddMemberActivity.class)).setup().get();
        ((EditTextWithCompound) add.findViewById(R.id.et_user_name)).setText("Anna");
        add.findViewById(R.id.tv_add_user).performClick();
        // Waits for the first received request with cmd 242; its name must be the one typed on the
        // add page.
        JSONObject bound = StandInHome.awaitRequest(r -> r.optInt("cmd") == 242);
        assertNotNull(bound);
        assertEquals("Anna", bound.getString("name"));

        BleLockMemberSetActivity member = Robolectric.buildActivity(BleLockMemberSetActivity.class,
                next(add, BleLockMemberSetActivity.class)).setup().get();
        StandInHome.layout(member.getWindow().getDecorView());
        tapFirst(member.findViewById(R.id.recycler_password));

        AddPasswordActivity password = Robolectric.buildActivity(AddPasswordActivity.class, next(member, AddPasswordActivity.class)).setup().get();
        GridPasswordView grid = password.findViewById(R.id.et_password);
        grid.setPassword("470913");
        ((EditText) grid.getChildAt(0)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        next(password, AddPasswordResultActivity.class);
        // The lock's user entry, keyed by the authorizedId the cloud received, must hold the same
        // digits as pwd1.
        assertEquals("470913", lock.users().get(bound.getInt("authorizedId")).getJSONObject("items").getString("pwd1"));

        // the lock page's settings, Members: the member, with the password's icon
        Intent list = new Intent().putExtra("device", DeviceDao2.getInstance().findByDeviceId(lockId));
        LockMemberListActivity members = Robolectric.buildActivity(LockMemberListActivity.class, list).setup().get();
        ListView rows = members.findViewById(R.id.listView);
        StandInHome.layout(rows);
        // Exactly one row: the member just added.
        assertEquals(1, rows.getChildCount());
        assertEquals("Anna", ((TextView) rows.getChildAt(0).findViewById(R.id.memberName)).getText().toString());
        ViewGroup identities = rows.getChildAt(0).findViewById(R.id.typeImage);
        // One identity icon, created from the password drawable, because only a password has been
        // added so far.
        assertEquals(1, identities.getChildCount());
        assertEquals(R.drawable.t1_password, shadowOf(((ImageView) identities.getChildAt(0)).getDrawable()).getCreatedFromResId());

        // a fingerprint: the finger page offers Finish once the lock took the finger, not before
        StandInHome.layout(member.getWindow().getDecorView());
        // The earlier taps were recent, so the timer is reset before tapping the finger list.
        ClickUtil.resetClickTime();
        tapFirst(member.findViewById(R.id.recycler_finger));
        AddFingerTipsActivity tips = Robolectric.buildActivity(AddFingerTipsActivity.class, next(member, AddFingerTipsActivity.class)).setup().get();
        tips.findViewById(R.id.nextButton).performClick();
        // Next is tapped twice before the finger page is expected.
        tips.findViewById(R.id.nextButton).performClick();
        AddFingerActivity finger = Robolectric.buildActivity(AddFingerActivity.class, next(tips, AddFingerActivity.class)).setup().get();
        View finish = finger.findViewById(R.id.btnFinish);
        // Finish is hidden right after setup and only appears once the lock reports the finger,
        // which waitFor polls for.
        assertFalse(finish.isShown());
        assertTrue(StandInHome.waitFor(finish::isShown));
        // Finish goes back to the member's page with the lock and the member
        finish.performClick();
        Intent back = next(finger, BleLockMemberSetActivity.class);
        assertEquals(lockId, ((Device) back.getSerializableExtra("device")).getDeviceId());
        // The member on the returned intent must have the same authorizedId the cloud received in
        // the cmd 242 request.
        assertEquals(bound.getInt("authorizedId"), ((DoorUserBind) back.getSerializableExtra("ble_door_user")).getAuthorizedId());
    }
}
