/*
 * Follows a lock's temporary-password flow under Robolectric, from the lock page's card to the
 * authorisation request. The card starts GestureActivity for a result, and the test draws gestures
 * through that page's EditText and Button. It then feeds the gesture result back to the lock page
 * and finds BleTemporaryPasswordFragment by its tag. From there it opens AuthLockFragment with the
 * bar's add button and clicks btnAuth, then polls the server's received requests for a cmd 246
 * request for this lock and checks its type and effectTime.
 */
package com.zenlavex.homemate.device.smartlock.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.device.smartlock.GestureActivity;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.device.smartlock.auth.AuthLockFragment;
import com.zenlavex.homemate.device.smartlock.ble.temporarypassword.BleTemporaryPasswordFragment;
import com.zenlavex.homemate.util.ActivityTool;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * A lock (type 300, sub type 400) opened from the device router: its temporary-password card asks
 * for the gesture password first; a gesture of too few points is refused, a new one drawn twice
 * opens the lock's temporary-password page, whose add form sends the authorisation (cmd 246).
 */
@RunWith(RobolectricTestRunner.class)
public class LockTemporaryPasswordV2Test {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * Searches depth-first and returns the first TextView whose whole text equals text, or null
     * when there is none.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The casts expect an EditText at index 1 and a Button at index 2 of the gesture page's root;
     * setting the points and then clicking counts as one drawing.
     */
    private static void draw(LinearLayout gesture, String points) {
        ((EditText) gesture.getChildAt(1)).setText(points);
        ((Button) gesture.getChildAt(2)).performClick();
    }

    @Test
    public void gestureThenTemporaryPasswordIsAuthorised() throws Exception {
        StandInHome.start();
        String lockId = StandInHome.addDevice(300, "Front door", StandInHome.ROOM_1);
        StandInHome.setDeviceField(lockId, "subDeviceType", 400);
        // Login must return 0 before the lock is read from DeviceDao2.
        assertEquals(0, StandInHome.login());

        Device lock = DeviceDao2.getInstance().findByDeviceId(lockId);
        ActivityTool.openDeviceActivity(RuntimeEnvironment.getApplication(), lock);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SmartLockActivity.class.getName(), started.getComponent().getClassName());
        SmartLockActivity page = Robolectric.buildActivity(SmartLockActivity.class, started).setup().get();
        // the page sets its cards after capturing its background, a loop turn later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView functions = page.findViewById(R.id.rvLockFunctions);
        // Laid out 20000 px tall so the list binds every card, the temporary-password card
        // included.
        functions.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        functions.layout(0, 0, 1080, 20000);
        View card = findText(functions, page.getString(R.string.lock_type_tmp_pass));
        assertNotNull(card);
        // Climbs from the title to the card's root, the list's direct child, which is the view
        // that takes the click.
        while (card.getParent() != functions) {
            card = (View) card.getParent();
        }
        card.performClick();

        // The card starts the gesture page for a result, so its intent is taken from the lock
        // page's shadow rather than the application's.
        Intent gestureIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(GestureActivity.class.getName(), gestureIntent.getComponent().getClassName());
        GestureActivity gesture = Robolectric.buildActivity(GestureActivity.class, gestureIntent).setup().get();
        LinearLayout root = (LinearLayout) ((ViewGroup) gesture.findViewById(android.R.id.content)).getChildAt(0);
        // the mistake: too few points
        draw(root, "12");
        // Two points do not finish the gesture page.
        assertEquals(false, gesture.isFinishing());
        // The same four-point gesture is drawn twice, once to set it and once to confirm it, after
        // which the page finishes with RESULT_OK.
        draw(root, "1235");
        draw(root, "1235");
        assertEquals(true, gesture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gesture).getResultCode());

        // Hands the gesture page's result intent back to the lock page as if the gesture page had
        // returned; the lock page is then expected to show the temporary-password fragment.
        shadowOf(page).receiveResult(gestureIntent, Activity.RESULT_OK, shadowOf(gesture).getResultIntent());
        StandInHome.idle();
        // The fragment is looked up with its simple class name as the tag; null fails the
        // assertion.
        BleTemporaryPasswordFragment passwords = (BleTemporaryPasswordFragment) page.getSupportFragmentManager()
                .findFragmentByTag(BleTemporaryPasswordFragment.class.getSimpleName());
        assertNotNull(passwords);

        // add one: the bar's right button opens the authorisation form, whose button sends it
        View bar = passwords.getView().findViewById(R.id.bar_top);
        View add = bar.findViewById(R.id.right_iv);
        (add.hasOnClickListeners() ? add : bar.findViewById(R.id.right_tv)).performClick();
        StandInHome.idle();
        AuthLockFragment auth = null;
        // Scans every fragment in the page's manager; the last AuthLockFragment found is the one
        // used.
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AuthLockFragment) {
                auth = (AuthLockFragment) fragment;
            }
        }
        assertNotNull(auth);
        auth.getView().findViewById(R.id.btnAuth).performClick();
        JSONObject sent = null;
        // Runs at most WAIT_MS / 50 turns. Each turn runs 50 ms of the main looper, scans every
        // received request for cmd 246 with this lock's deviceId, then sleeps 50 ms; if several
        // match, the last one wins.
        for (int i = 0; i < StandInHome.WAIT_MS / 50 && sent == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (JSONObject request : StandInHome.server().getReceived()) {
                if (request.optInt("cmd") == 246 && lockId.equals(request.optString("deviceId"))) {
                    sent = request;
                }
            }
            Thread.sleep(50);
        }
        assertNotNull(sent);
        // a temporary password for the page's default 24 hours
        assertEquals(2, sent.getInt("type"));
        // 24 * 60 = 1440, the 24 hours counted in minutes.
        assertEquals(24 * 60, sent.getInt("effectTime"));
        // Runs any work still queued before tearDown stops StandInHome.
        StandInHome.idle();
    }
}
