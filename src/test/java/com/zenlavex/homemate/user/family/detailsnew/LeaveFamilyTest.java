/*
 * Drives a member's leaving of a family through the real pages under Robolectric. StandInHome
 * starts a server and logs Alice in as a member. The family management page is opened the way
 * FlutterSide asks for it, and its one family row opens the details page, where the leave dialog's
 * confirm sends cmd 203. The test then polls for the join page to be started and logs in again to
 * check that the server no longer puts her in any family. tearDown stops StandInHome after each
 * test, so each test starts its own server.
 */
package com.zenlavex.homemate.user.family.detailsnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;
import com.zenlavex.homemate.user.family.member.FamilyManagerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A member leaves Alice's family from its details page ("leave", confirmed: cmd 203); with no
 * family left the join page opens, and a new login finds her in no family.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveFamilyTest {

    /**
     * Runs after each test, failed or not, so StandInHome is stopped before the next test starts
     * it again.
     */
    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void aMemberLeavesTheFamily() throws Exception {
        StandInHome.start();
        // Alice is registered with the same MD5 constant StandInHome uses, then logged in as a
        // member; the assertion treats 0 as a successful login.
        String alice = StandInHome.server().addUser("alice@example.com", StandInHome.MD5);
        assertEquals(0, StandInHome.loginAsMember(alice));

        // openNativePage starts the activity on the application, so its intent is taken from the
        // application's shadow and built by hand with Robolectric.
        FlutterSide.openNativePage(FamilyManagerActivity.class.getName(), null);
        FamilyManagerActivity manager = Robolectric.buildActivity(FamilyManagerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView families = manager.findViewById(R.id.rvFamily);
        // The list fills from the server's reply, so the test waits, bounded by
        // StandInHome.waitFor, for exactly one row.
        assertTrue("no family listed", StandInHome.waitFor(() -> families.getAdapter().getItemCount() == 1));
        // Without a layout pass the RecyclerView has no child views, and getChildAt(0) below would
        // be null.
        StandInHome.layout(families);
        // Drains intents queued before the click, so the next getNextStartedActivity returns the
        // details page and not an earlier start.
        while (shadowOf(manager).getNextStartedActivity() != null) {
            // (what the login started before)
        }
        families.getChildAt(0).performClick();
        NewFamilyDetailsActivity details = Robolectric.buildActivity(NewFamilyDetailsActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        StandInHome.idle();
        // The delete button opens a dialog; idling the looper lets it show before
        // ShadowDialog.getLatestDialog reads it.
        details.findViewById(R.id.info_family_delete).performClick();
        StandInHome.idle();
        StandInHome.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), details.getString(R.string.family_leave)).performClick();

        // A null result fails the next line with a clear message instead of a
        // NullPointerException.
        JSONObject left = StandInHome.awaitRequest(r -> r.optInt("cmd") == 203);
        assertNotNull("no leave request", left);
        assertEquals(StandInHome.FAMILY_ID, left.getString("familyId"));
        assertEquals(StandInHome.userId(), left.getString("userId"));
        Intent join = null;
        // Polls about WAIT_MS in 20 ms steps, for example 100 tries if WAIT_MS were 2000; each
        // pass idles the looper and takes one started intent, so intents for other pages are
        // skipped and the loop stops at the first FamilyJoinActivity.
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && join == null; i++) {
            StandInHome.idle();
            Intent next = shadowOf(details).getNextStartedActivity();
            join = next != null && FamilyJoinActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            Thread.sleep(20);
        }
        assertNotNull("the join page did not open", join);

        // a new login: she is in no family
        assertEquals(FamilyJoinActivity.class.getName(), StandInHome.logInFromPage(StandInHome.USER).getComponent().getClassName());
    }
}
