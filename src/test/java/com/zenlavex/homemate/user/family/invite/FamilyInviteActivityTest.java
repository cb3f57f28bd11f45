/*
 * Runs one invitation through four pages against StandInHome's server. FamilyInviteActivity sends
 * the account, NewFamilyDetailsActivity shows the pending invite as a waiting row,
 * FamilyMemberDetailsActivity with FamilyMemberNickModifyActivity renames it, and the member page
 * withdraws it. Rows for Bob's account and an earlier pending invite to Carol are added to the
 * server before any page opens, so the dialog can read Bob's nickname and the final list still
 * holds one invite. Each step opens a new details page from FamilyDao, and the helpers find rows
 * by their text after forcing a layout.
 */
package com.zenlavex.homemate.user.family.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.user.family.detailsnew.NewFamilyDetailsActivity;
import com.zenlavex.homemate.user.family.member.modify.FamilyMemberDetailsActivity;
import com.zenlavex.homemate.user.family.member.nick.FamilyMemberNickModifyActivity;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Inviting a member from the family details: the account goes to the server (cmd 176) and the
 * dialog names the invitee as the server's reply gives it (his account and nickname). The family
 * details then show him as waiting to join; his page renames the invite, which the details show,
 * and withdraws it, after which the details list only the invite sent before his.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyInviteActivityTest {

    /**
     * Typed into the invite page, registered on the server and stored as the email of Bob's
     * account row.
     */
    private static final String INVITEE = "bob@example.com";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * True if view or any descendant is a TextView whose text equals text exactly; contentEquals
     * compares against the CharSequence without converting it.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void inviteReachesTheServerAndNamesTheInvitee() throws Exception {
        StandInHome.start();
        assertEquals(0, StandInHome.login());
        // Bob's account, with his nickname, as the server holds it
        String bobId = StandInHome.server().addUser(INVITEE, StandInHome.MD5);
        StandInHome.server().addTableRows("account", new JSONArray().put(new JSONObject()
                .put("userId", bobId).put("userName", "Bob").put("email", INVITEE).put("delFlag", 0)));
        // an earlier invite, to Carol, that stays waiting
        long now = System.currentTimeMillis();
        // Carol's invite has status 0 and delFlag 0 and was sent by the logged-in user for the
        // same family, so it is still listed after Bob's invite is withdrawn.
        StandInHome.server().addTableRows("familyInviteSent", new JSONArray().put(new JSONObject()
                .put("familyInviteId", "i0000000000000000000000000000001").put("familyId", StandInHome.FAMILY_ID)
                .put("sendUserId", StandInHome.userId()).put("account", "carol@example.com").put("email", "carol@example.com")
                .put("nickName", "Carol").put("name", "Carol").put("userType", 1).put("status", 0).put("delFlag", 0)
                .put("createTime", now).put("updateTime", now)));

        // as the family details open it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyInviteActivity.class);
        // The extras the page is opened with: the family's id and its creator's id.
        intent.putExtra("family_id_key", StandInHome.FAMILY_ID);
        intent.putExtra("family_creator_id_key", StandInHome.userId());
        FamilyInviteActivity activity = Robolectric.buildActivity(FamilyInviteActivity.class, intent).setup().get();
        EditTextWithCompound account = activity.findViewById(R.id.accountEditText);
        View send = activity.findViewById(R.id.send_invite_text);

        // An incomplete address keeps send disabled; the full address enables it.
        account.setText("bob@");
        assertFalse(send.isEnabled());
        account.setText(INVITEE);
        assertTrue(send.isEnabled());
        send.performClick();

        // The expected dialog text comes from the family_invite_send format filled with the
        // nickname and account in brackets.
        String expected = activity.getString(R.string.family_invite_send, "Bob(" + INVITEE + ")");
        JSONObject invite = StandInHome.awaitRequest(r -> r.optInt("cmd") == 176);
        assertNotNull("no invite (cmd 176) reached the server", invite);
        assertEquals(StandInHome.FAMILY_ID, invite.getString("familyId"));
        // Checks the latest dialog on each poll, since it is shown only after the server replies
        // to cmd 176.
        assertTrue("no dialog reads: " + expected, StandInHome.waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.isShowing() && hasText(latest.getWindow().getDecorView(), expected);
        }));

        // Opens a fresh details page from the family now in FamilyDao, where Bob's invite must
        // appear as waiting.
        NewFamilyDetailsActivity details = openDetails();
        View waiting = waitForRow(details, "Bob");
        assertNotNull("the invite is not shown as waiting", waiting);
        waiting.performClick();
        // The clicked row starts the member page; its intent is taken from the details page's
        // shadow and built by hand.
        FamilyMemberDetailsActivity invitee = Robolectric.buildActivity(FamilyMemberDetailsActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        invitee.findViewById(R.id.user_nick_layout).performClick();
        Intent rename = shadowOf(invitee).getNextStartedActivity();
        FamilyMemberNickModifyActivity nick = Robolectric.buildActivity(FamilyMemberNickModifyActivity.class, rename).setup().get();
        ((TextView) nick.findViewById(R.id.input_family_nickname_edit)).setText("Bobby");
        nick.findViewById(R.id.saveButton).performClick();
        assertTrue("the invite was not renamed", StandInHome.waitFor(nick::isFinishing));
        // Robolectric does not pass results between separately built activities, so the nick
        // page's result is handed to the member page explicitly before its label is read.
        shadowOf(invitee).receiveResult(rename, Activity.RESULT_OK, shadowOf(nick).getResultIntent());
        assertEquals("Bobby", ((TextView) invitee.findViewById(R.id.userNicknameText)).getText().toString());
        // A newly opened details page must list the invite under the new name.
        assertNotNull("the details do not show the new name", waitForRow(openDetails(), "Bobby"));

        invitee.findViewById(R.id.cancelInviteButton).performClick();
        assertTrue("the invite was not withdrawn", StandInHome.waitFor(invitee::isFinishing));
        // The withdrawal is matched by a request path ending in family/invite/cancel, not by a cmd
        // number.
        assertNotNull(StandInHome.awaitRequest(r -> r.optString("path").endsWith("family/invite/cancel")));
        NewFamilyDetailsActivity after = openDetails();
        assertNotNull("the details list no invites", waitForRow(after, "Carol"));
        // row, not waitForRow: Carol's row is already shown, so the list has loaded and Bobby's
        // absence needs only one check.
        assertNull("the withdrawn invite is still listed", row(after, "Bobby"));
    }

    /**
     * Each call builds a new details page from the family currently in FamilyDao, as the family
     * list hands it over.
     */
    private static NewFamilyDetailsActivity openDetails() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewFamilyDetailsActivity.class);
        intent.putExtra("family_key", FamilyDao.getInstance().getByFamilyId(StandInHome.FAMILY_ID));
        return Robolectric.buildActivity(NewFamilyDetailsActivity.class, intent).setup().get();
    }

    /** The member list's row that names name and reads "waiting to join", once shown (bounded wait). */
    private static View waitForRow(NewFamilyDetailsActivity details, String name) throws InterruptedException {
        // The wait's result is ignored; the second lookup returns null if the row never showed,
        // and the caller asserts on that.
        StandInHome.waitFor(() -> row(details, name) != null);
        return row(details, name);
    }

    private static View row(NewFamilyDetailsActivity details, String name) {
        // Measuring and laying out into a fixed 1000 by 2000 box makes the RecyclerView create its
        // rows; only rows that fit in it are searched.
        RecyclerView members = details.findViewById(R.id.rv_family_member);
        members.measure(0, 0);
        members.layout(0, 0, 1000, 2000);
        for (int i = 0; i < members.getChildCount(); i++) {
            View row = members.getChildAt(i);
            // A row counts only if it shows both the name and the wait_join text, so a joined
            // member with the same name is not matched; its rlFamilyMemberBg view is returned for
            // clicking.
            if (hasText(row, name) && hasText(row, details.getString(R.string.wait_join))) {
                return row.findViewById(R.id.rlFamilyMemberBg);
            }
        }
        return null;
    }
}
