/*
 * Checks the guide reached from a lock member list that has no members. A deviceDesc row for MODEL
 * with wifiFlag 1 is put on the StandInHome server, and a type 300 lock with that model and sub
 * type 401 is added. After login the test polls until DeviceDescDao reports that flag locally. The
 * member list page must then show the set-user tip, and its click must start
 * SmartP20LockGuideActivity. The guide built from that intent must hide its fourth step and fill
 * step one from the olock_set_user_step_one string.
 */
package com.zenlavex.homemate.device.smartlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.data.AppConstants;
import com.zenlavex.homemate.device.smartlock.v2.LockMemberListV2Activity;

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
 * A family-model lock (type 300, sub type 401) with no members yet: its member list shows the
 * "set a user" tip, which opens the lock's user guide in its three-step form.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartP20LockGuideActivityTest {

    /**
     * The same value is used for the deviceDesc row and for the lock, which is what links the
     * description to the device.
     */
    private static final String MODEL = "c8d1e2f3a4b5c6d7e8f9a0b1c2d3e4f5";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void setUserTipOpensTheThreeStepGuide() throws Exception {
        StandInHome.start();
        // Added to the server before login, so the row is among what the app pulls down once it
        // has logged in.
        StandInHome.server().addTableRows("deviceDesc", new JSONArray().put(new JSONObject()
                .put("deviceDescId", "desc1").put("model", MODEL).put("type", "107").put("wifiFlag", 1)
                .put("source", AppConstants.DEFAULT_SOURCE).put("delFlag", 0)));
        String lockId = StandInHome.addDevice(300, "Front door", StandInHome.ROOM_1, MODEL);
        // Set on the server before login, so the device row the app stores already carries sub
        // type 401 when the member list reads it.
        StandInHome.setDeviceField(lockId, "subDeviceType", 401);
        assertEquals(0, StandInHome.login());
        // the descriptions come after the app settings, over HTTP
        for (int i = 0; i < StandInHome.WAIT_MS / 50 && new DeviceDescDao().getWifiFlag(MODEL) != 1; i++) {
            // Each round runs the main looper's queued tasks for 50 ms of virtual time, then
            // sleeps 50 ms of real time so that work outside the main looper can progress. If
            // WAIT_MS were 5000, that gives at most 100 rounds. The loop gives up silently, and
            // the later assertions then fail.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        Device lock = DeviceDao2.getInstance().findByDeviceId(lockId);
        // as the lock page's member card opens it (LockMemberListV2ActivityTest)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockMemberListV2Activity.class);
        intent.putExtra("device", lock);
        Activity members = Robolectric.buildActivity(LockMemberListV2Activity.class, intent).setup().get();
        StandInHome.idle();
        TextView tip = members.findViewById(R.id.tv_set_user_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        tip.performClick();

        Intent started = shadowOf(members).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SmartP20LockGuideActivity.class.getName(), started.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(SmartP20LockGuideActivity.class, started).setup().get();
        // The three-step form is recognised by the fourth step row being GONE.
        assertEquals(View.GONE, guide.findViewById(R.id.tvGuideStepForth).getVisibility());
        String stepOne = ((TextView) guide.findViewById(R.id.tvGuideStepOne)).getText().toString();
        // the step text around the locked and unlocked icons
        String[] parts = guide.getString(R.string.olock_set_user_step_one, "#", "#").split("#");
        // Formatting the string with "#" for both icon arguments and splitting on "#" yields the
        // text before, between and after the icons. For example, "Turn # then #." splits into
        // "Turn ", " then " and ".". Only the first and last parts are compared, because the shown
        // text has icons where the "#" were.
        assertTrue(stepOne, stepOne.startsWith(parts[0]) && stepOne.endsWith(parts[2]));
    }
}
