/*
 * Drives the QR-code join flow through Robolectric, building each next activity from the intent
 * the previous one started. The test logs in through StandInHome and seeds a second user and that
 * user's family on the server. It opens the family manager through FlutterSide and moves on to the
 * scan page. Two scan results are sent back on the same scan intent: first text that is no family
 * code, then a JSON object naming the family. It then polls until the capture result page starts,
 * and checks the name, account and button that page shows. StandInHome is stopped after each test,
 * so no server or login carries over into the next test.
 */
package com.zenlavex.homemate.user.family.join.exist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.user.family.join.FamilyCaptureResultActivity;
import com.zenlavex.homemate.user.family.member.FamilyManagerActivity;
import com.zenlavex.homemate.util.StringUtil2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Joining a family by its QR code, from the family management page: a code that names no family
 * is refused at once; a family's code is looked up on the server (cmd 241), and the family it
 * holds opens with its name and its creator's account, to be joined as a member.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyJoinExistActivityTest {

    /**
     * One constant serves both to create Bob's user and to build the account text expected on the
     * result page, so the two cannot drift apart.
     */
    private static final String BOB = "bob@example.com";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * Searches depth-first, in child order, and returns the text of the first TextView it reaches,
     * or null when the tree has none. A toast's view may be a layout with the message nested
     * inside, so the root is not assumed to be a TextView.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        // The loop condition also rejects a view that is not a ViewGroup, so a plain View falls
        // through and returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String found = firstText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aFamilysCodeOpensTheFamilyToJoin() throws Exception {
        StandInHome.start();
        // Zero is the value login returns when it succeeds; everything after this line needs the
        // logged-in user.
        assertEquals(0, StandInHome.login());
        // Bob's family, as the server holds it
        String bobId = StandInHome.server().addUser(BOB, StandInHome.MD5);
        long now = System.currentTimeMillis();
        // The family's creator is Bob's id as the server returned it, and the result page later
        // shows the creator's account.
        StandInHome.addFamily(new JSONObject().put("familyId", "f2").put("familyName", "Bob's home").put("creator", bobId)
                .put("delFlag", 0).put("createTime", now).put("updateTime", now));

        // FlutterSide only starts the activity. The intent is taken from the application's shadow
        // and then built, because getNextStartedActivity hands each started intent out once.
        FlutterSide.openNativePage(FamilyManagerActivity.class.getName(), null);
        FamilyManagerActivity manager = Robolectric.buildActivity(FamilyManagerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        manager.findViewById(R.id.joinFamilyButton).performClick();
        FamilyJoinExistActivity exist = Robolectric.buildActivity(FamilyJoinExistActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        exist.findViewById(R.id.join_family_scan).performClick();
        // This intent is kept because receiveResult must be given the intent the page started, so
        // the result can be matched to its request.
        Intent scan = shadowOf(exist).getNextStartedActivity();

        // the mistake: a code that is no family's
        shadowOf(exist).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("family_qr_result_key", "hello"));
        // The refusal is checked at once, with no idling or waiting, because a code that names no
        // family never reaches the server.
        assertEquals(exist.getString(R.string.family_detail_qr_error), firstText(ShadowToast.getLatestToast().getView()));

        shadowOf(exist).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("family_qr_result_key", new JSONObject().put("familyId", "f2").toString()));
        // awaitRequest returns the first received request that matches, or null if none arrives in
        // time. The match needs both cmd 241 and the scanned family id.
        assertNotNull("no family query", StandInHome.awaitRequest(r -> r.optInt("cmd") == 241 && "f2".equals(r.optString("familyId"))));
        Intent opened = null;
        // Each round runs the main looper, takes any started activity and sleeps 20 ms, for at
        // most WAIT_MS / 20 rounds. With a WAIT_MS of 2000 that would be 100 rounds.
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && opened == null; i++) {
            StandInHome.idle();
            opened = shadowOf(exist).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("the family was not opened", opened);
        assertEquals(FamilyCaptureResultActivity.class.getName(), opened.getComponent().getClassName());
        FamilyCaptureResultActivity family = Robolectric.buildActivity(FamilyCaptureResultActivity.class, opened).setup().get();
        assertEquals("Bob's home", ((TextView) family.findViewById(R.id.family_showname)).getText().toString());
        // The expected account goes through StringUtil2.formatEmail, so the test follows whatever
        // masking the app applies to addresses.
        assertEquals(StringUtil2.formatEmail(BOB), ((TextView) family.findViewById(R.id.family_showaccount)).getText().toString());
        assertEquals(family.getString(R.string.join_member), ((TextView) family.findViewById(R.id.enter_family)).getText().toString());
    }
}
