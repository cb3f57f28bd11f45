/*
 * Checks which family the app logs in to when one of two recoveries fails. Two deleted families,
 * f3 and f4, are put on the server before login, and RecoveryFamilyActivity must list both. f3's
 * JSON is then marked not deleted, its cmd 256 is expected to fail with 75, and f4 is recovered
 * next. The last login request (cmd 2) the server received must name f4. recoverButton picks items
 * by family name, so the list's order does not matter.
 */
package com.zenlavex.homemate.user.family.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.user.family.member.FamilyManagerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Two deleted families listed for recovery: the first one's recovery fails (75, taken back
 * meanwhile), and the app logs in to the second one when that is recovered.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoveryFamilyAfterAFailedOneTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * Polls up to WAIT_MS / 20 times, idling the looper and sleeping 20 ms per try, and returns
     * the first activity started by activity, or null if none came.
     */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && started == null; i++) {
            StandInHome.idle();
            started = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }
        return started;
    }

    @Test
    public void theFamilyRecoveredAfterAFailedOneIsTheOneLoggedInTo() throws Exception {
        StandInHome.start();
        long now = System.currentTimeMillis();
        // Kept in a variable so the test can change it later; f4 is parsed from its text, so it is
        // a separate object that the later change to first does not touch.
        JSONObject first = new JSONObject().put("familyId", "f3").put("familyName", "Old home")
                .put("creator", StandInHome.userId()).put("userId", StandInHome.userId()).put("isAdmin", 1)
                .put("userType", 0).put("idc", 0).put("delFlag", 1).put("createTime", now).put("updateTime", now);
        StandInHome.addFamily(first);
        StandInHome.addFamily(new JSONObject(first.toString()).put("familyId", "f4").put("familyName", "Old flat"));
        assertEquals(0, StandInHome.login());

        FlutterSide.openNativePage(FamilyManagerActivity.class.getName(), null);
        FamilyManagerActivity manager = Robolectric.buildActivity(FamilyManagerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        View restore = manager.findViewById(R.id.restoreFamilyButton);
        // The restore entry must become visible within the bounded wait before it is clicked.
        assertTrue("no restore entry", StandInHome.waitFor(() -> restore.getVisibility() == View.VISIBLE));
        restore.performClick();
        RecoveryFamilyActivity activity = Robolectric.buildActivity(RecoveryFamilyActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        ListView list = activity.findViewById(R.id.familyList);
        // Both deleted families must be listed before one is picked.
        assertEquals(2, list.getAdapter().getCount());

        // the first family was taken back elsewhere meanwhile: its recovery fails (75)
        first.put("delFlag", 0);
        recoverButton(list, "Old home").performClick();
        // Waits for f3's request to reach the server, then idles, so its failure is handled before
        // f4's button is clicked.
        assertNotNull(StandInHome.awaitRequest(r -> r.optInt("cmd") == 256 && "f3".equals(r.optString("familyId"))));
        StandInHome.idle();
        recoverButton(list, "Old flat").performClick();
        assertNotNull(StandInHome.awaitRequest(r -> r.optInt("cmd") == 256 && "f4".equals(r.optString("familyId"))));
        assertNotNull("nothing opened after the recovery", nextStarted(activity));
        // Keeps the last cmd 2 request seen, so the test's own earlier login is replaced by the
        // one after the recovery; if none came, login stays null and getString below throws.
        JSONObject login = null;
        for (JSONObject received : StandInHome.server().getReceived()) {
            if (received.optInt("cmd") == 2) {
                login = received;
            }
        }
        assertEquals("f4", login.getString("familyId"));
    }

    /**
     * Builds each item with getView and returns the join_family_btn of the one whose familyName
     * text equals name, or null if none does.
     */
    private static View recoverButton(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) item.findViewById(R.id.familyName)).getText().toString())) {
                return item.findViewById(R.id.join_family_btn);
            }
        }
        return null;
    }
}
