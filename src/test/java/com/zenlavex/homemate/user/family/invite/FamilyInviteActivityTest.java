package com.zenlavex.homemate.user.family.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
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
 * dialog names the invitee as the server's reply gives it (his account and nickname).
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyInviteActivityTest {

    private static final String INVITEE = "bob@example.com";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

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

        // as the family details open it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyInviteActivity.class);
        intent.putExtra("family_id_key", StandInHome.FAMILY_ID);
        intent.putExtra("family_creator_id_key", StandInHome.userId());
        FamilyInviteActivity activity = Robolectric.buildActivity(FamilyInviteActivity.class, intent).setup().get();
        EditTextWithCompound account = activity.findViewById(R.id.accountEditText);
        View send = activity.findViewById(R.id.send_invite_text);

        account.setText("bob@");
        assertFalse(send.isEnabled());
        account.setText(INVITEE);
        assertTrue(send.isEnabled());
        send.performClick();

        String expected = activity.getString(R.string.family_invite_send, "Bob(" + INVITEE + ")");
        JSONObject invite = null;
        Dialog dialog = null;
        long end = System.currentTimeMillis() + 30000;
        while ((invite == null || dialog == null) && System.currentTimeMillis() < end) {
            StandInHome.idle();
            for (JSONObject request : StandInHome.server().getReceived()) {
                if (request.optInt("cmd") == 176) {
                    invite = request;
                }
            }
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest.isShowing() && hasText(latest.getWindow().getDecorView(), expected)) {
                dialog = latest;
            }
            Thread.sleep(20);
        }
        assertNotNull("no invite (cmd 176) reached the server", invite);
        assertEquals(StandInHome.FAMILY_ID, invite.getString("familyId"));
        assertNotNull("no dialog reads: " + expected, dialog);
    }
}
