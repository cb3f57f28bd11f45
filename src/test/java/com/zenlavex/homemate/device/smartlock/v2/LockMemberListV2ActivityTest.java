/*
 * Drives a lock's path from the device router to its member list under Robolectric. It seeds
 * StandInHome's server with a doorUserBind row and a doorUser row for the lock, then logs in and
 * waits until DoorUserDao holds the lock's members. It then opens the lock page, clicks the member
 * card and checks that the member list shows the name "Dad". The test starts StandInHome itself
 * and tearDown stops it, so the server and its rows last for one test only.
 */
package com.zenlavex.homemate.device.smartlock.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.util.ActivityTool;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * A lock (type 300, sub type 400) opened from the device router: its page's member card opens
 * the member list, which shows the lock's members as the server's doorUser table gives them.
 */
@RunWith(RobolectricTestRunner.class)
public class LockMemberListV2ActivityTest {

    @After
    public void tearDown() {
        // Runs after each test, passed or failed, so the next test's start does not find this
        // test's server still running.
        StandInHome.stop();
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose whole text equals
     * text, or null when none under view does; a substring does not match.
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

    @Test
    public void memberCardOpensTheMemberList() throws Exception {
        StandInHome.start();
        String lockId = StandInHome.addDevice(300, "Front door", StandInHome.ROOM_1);
        StandInHome.setDeviceField(lockId, "subDeviceType", 400);
        // the page lists the binds created after the lock (DoorUserBindDao: createTime greater than the
        // lock's), so they are stamped a second after it
        long now = System.currentTimeMillis() + 1000;
        // The bind and the member row share authorizedId 1 and the name "Dad"; createTime and
        // updateTime are in milliseconds.
        StandInHome.server().addTableRows("doorUserBind", new JSONArray().put(new JSONObject()
                .put("bindId", "u0000000000000000000000000000001").put("uid", StandInHome.HUB_UID)
                .put("extAddr", "00124b0000000000").put("authorizedId", 1).put("userId", "").put("name", "Dad")
                .put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        StandInHome.server().addTableRows("doorUser", new JSONArray().put(new JSONObject()
                .put("doorUserId", "e0000000000000000000000000000001").put("deviceId", lockId).put("uid", StandInHome.HUB_UID)
                .put("authorizedId", 1).put("name", "Dad").put("type", 1)
                .put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        // Login must return 0. The rows above are already on the server at this point, so they
        // arrive with the table reads that follow it.
        assertEquals(0, StandInHome.login());
        // the lock's member rows come with the table reads that follow the login; bounded wait
        for (int i = 0; i < StandInHome.WAIT_MS / 50 && DoorUserDao.getInstance().findByDeviceId(lockId).isEmpty(); i++) {
            StandInHome.idle();
            Thread.sleep(50);
        }

        Device lock = DeviceDao2.getInstance().findByDeviceId(lockId);
        // openDeviceActivity only starts an intent, so the test takes that intent from the
        // application's shadow and builds the activity itself; the class check is what shows the
        // router chose SmartLockActivity.
        ActivityTool.openDeviceActivity(RuntimeEnvironment.getApplication(), lock);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SmartLockActivity.class.getName(), started.getComponent().getClassName());
        SmartLockActivity page = Robolectric.buildActivity(SmartLockActivity.class, started).setup().get();
        // the page sets its cards after capturing its background, a loop turn later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView functions = page.findViewById(R.id.rvLockFunctions);
        // The list binds only the cards that fit its height, so it is measured and laid out 4000
        // px tall to make the member card a bound child.
        functions.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        functions.layout(0, 0, 1080, 4000);
        View member = findText(functions, page.getString(R.string.member_manager));
        assertNotNull(member);
        // Climbs from the title text to the card's root, the direct child of the RecyclerView,
        // which is the view clicked; if the title were itself that child, the loop would not run.
        while (!((View) member.getParent() instanceof RecyclerView)) {
            member = (View) member.getParent();
        }
        member.performClick();
        // Lets the work queued by the click run before the started intent is read.
        StandInHome.idle();

        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(LockMemberListV2Activity.class.getName(), started.getComponent().getClassName());
        Activity members = Robolectric.buildActivity(LockMemberListV2Activity.class, started).setup().get();
        View list = members.findViewById(R.id.listView);
        // the members are read off the main thread; bounded wait
        for (int i = 0; i < StandInHome.WAIT_MS / 50 && list.getVisibility() != View.VISIBLE; i++) {
            StandInHome.idle();
            Thread.sleep(50);
        }
        // The loop can also end by timing out, so the visibility is asserted once more after it.
        assertEquals(View.VISIBLE, list.getVisibility());
        // Laid out 2000 px tall so the list's rows exist as child views for findText to search.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        assertTrue(findText(list, "Dad") != null);
    }
}
