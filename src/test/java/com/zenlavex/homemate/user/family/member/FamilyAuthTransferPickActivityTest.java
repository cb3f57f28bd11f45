/*
 * Walks a family transfer from start to finish. The family gets two member rows on the server: the
 * user as creator and Bob as a member. After login, the test opens the family details page from
 * the family that FamilyDao saved, then moves to the pick page and picks Bob's row. It confirms
 * the dialog and polls until the server has received a request with targetUserId and the page is
 * finishing. The details page is then built again from the same intent, and the test checks Bob's
 * authority text and the "Applying" state of a request made back. Finally it logs in from the
 * login page as Bob and then as Carol, and compares the pages each one lands on.
 */
package com.zenlavex.homemate.user.family.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.user.family.detailsnew.NewFamilyDetailsActivity;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The family's creator hands the family over to a member, from the family details page: the
 * member picked, the confirmation sends the transfer to the server over HTTP (token first), the
 * families are read again and the page closes with OK. The details then show Bob as the owner,
 * and the user asking for the family back reads "Applying". Bob, logging in on the phone, is in
 * his family; Carol, of no family, is sent to join one.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyAuthTransferPickActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void creatorTransfersTheFamilyToAMember() throws Exception {
        StandInHome.start();
        String bob = StandInHome.server().addUser("bob@example.com", StandInHome.MD5);
        StandInHome.server().addUser("carol@example.com", StandInHome.MD5);
        long now = System.currentTimeMillis();
        // The two rows differ in userType, 0 for the user as creator and 1 for Bob, and the pick
        // list later leaves out the creator.
        StandInHome.server().addTableRows("familyMember", new JSONArray()
                .put(new JSONObject().put("familyUserId", "fu1").put("familyId", StandInHome.FAMILY_ID)
                        .put("userId", StandInHome.userId()).put("userType", 0).put("nicknameInFamily", "Alice")
                        .put("delFlag", 0).put("createTime", now).put("updateTime", now))
                .put(new JSONObject().put("familyUserId", "fu2").put("familyId", StandInHome.FAMILY_ID)
                        .put("userId", bob).put("userType", 1).put("nicknameInFamily", "Bob")
                        .put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        assertEquals(0, StandInHome.login());

        Intent details = new Intent(RuntimeEnvironment.getApplication(), NewFamilyDetailsActivity.class);
        // The Family object is read from the local FamilyDao, so it exists only because login has
        // already saved the user's families.
        details.putExtra("family_key", FamilyDao.getInstance().getByFamilyId(StandInHome.FAMILY_ID));
        NewFamilyDetailsActivity page = Robolectric.buildActivity(NewFamilyDetailsActivity.class, details).setup().get();
        StandInHome.idle();
        page.findViewById(R.id.tvFamilyAuth).performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(FamilyAuthTransferPickActivity.class.getName(), pick.getComponent().getClassName());

        FamilyAuthTransferPickActivity activity = Robolectric.buildActivity(FamilyAuthTransferPickActivity.class, pick).setup().get();
        View transfer = activity.findViewById(R.id.transferButton);
        // The transfer button stays disabled until a member is picked.
        assertFalse("nobody picked yet", transfer.isEnabled());
        RecyclerView members = activity.findViewById(R.id.rvFamilyMember);
        members.measure(0, 0);
        members.layout(0, 0, 1000, 1000);
        assertEquals("the header and Bob; the creator is not listed", 2, members.getAdapter().getItemCount());
        // Child 0 is the header, so child 1 is Bob's row. Its background view takes the click.
        members.getChildAt(1).findViewById(R.id.rlFamilyMemberBg).performClick();
        StandInHome.idle();
        assertTrue(transfer.isEnabled());
        transfer.performClick();
        StandInHome.idle();
        assertTrue("no confirmation", StandInHome.confirmDialog(activity));

        JSONObject request = null;
        // The loop goes on until a request has been received and the page is finishing, or the
        // rounds run out. Each round rescans all received requests and keeps the last one that has
        // targetUserId.
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && !(request != null && activity.isFinishing()); i++) {
            for (JSONObject received : StandInHome.server().getReceived()) {
                if (received.has("targetUserId")) {
                    request = received;
                }
            }
            StandInHome.idle();
            Thread.sleep(20);
        }
        assertNotNull("no transfer request", request);
        assertEquals(bob, request.getString("targetUserId"));
        assertEquals(StandInHome.FAMILY_ID, request.getString("familyId"));
        assertTrue(activity.isFinishing());
        // The result code proves the page closed with OK after the transfer, rather than being
        // finished by cancel.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // the details again: Bob is the family's owner, and the user may ask for the family back
        NewFamilyDetailsActivity again = Robolectric.buildActivity(NewFamilyDetailsActivity.class, details).setup().get();
        RecyclerView list = again.findViewById(R.id.rv_family_member);
        // The list fills in asynchronously, so each waitFor check measures and lays it out again
        // before reading its rows.
        assertTrue("Bob is not shown as the owner", StandInHome.waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if ("Bob".contentEquals(((TextView) row.findViewById(R.id.tvAccount)).getText())) {
                    // Only the first row whose account reads Bob is checked. The check passes only
                    // if that row's authority text is family_belong_to.
                    return again.getString(R.string.family_belong_to).contentEquals(((TextView) row.findViewById(R.id.tvAuthType)).getText());
                }
            }
            return false;
        }));
        TextView auth = again.findViewById(R.id.tvFamilyAuth);
        assertEquals(again.getString(R.string.request_family_auth), auth.getText().toString());
        auth.performClick();
        StandInHome.idle();
        assertTrue("no request dialog", StandInHome.confirmDialog(again));
        // The expected label joins request_family_auth and applying with full-width parentheses,
        // matching the text the page sets.
        String applying = again.getString(R.string.request_family_auth) + "（" + again.getString(R.string.applying) + "）";
        assertTrue("the request is not shown as applying", StandInHome.waitFor(() -> applying.contentEquals(auth.getText())));

        // Bob, now the creator, logs in on the phone: he is in the family, as its creator
        assertEquals(MainActivity.class.getName(), StandInHome.logInFromPage("bob@example.com").getComponent().getClassName());
        // The first family stored for Bob must name him as its creator, and that family becomes
        // the current family.
        assertEquals(bob, FamilyDao.getInstance().getByUserId(bob).get(0).getCreator());
        assertEquals(StandInHome.FAMILY_ID, FamilyHelper.getCurrentFamilyId());
        // Carol is in no family, so her login lands on FamilyJoinActivity instead of the main
        // page.
        assertEquals(FamilyJoinActivity.class.getName(), StandInHome.logInFromPage("carol@example.com").getComponent().getClassName());
    }
}
