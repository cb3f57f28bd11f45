package com.zenlavex.homemate.user.family.member.modify;

import static com.zenlavex.homemate.user.family.member.modify.FamilyMemberDetailsActivityTest.bobsPage;
import static com.zenlavex.homemate.user.family.member.modify.FamilyMemberDetailsActivityTest.logInWithBob;
import static com.zenlavex.homemate.user.family.member.modify.FamilyMemberDetailsActivityTest.members;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The family's owner makes Bob, a plain member, an admin from his member page ("set admin",
 * confirmed: cmd 231): his page shows him as admin, and so does it after a new login.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyMemberAdminTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void aMemberMadeAdminStaysAdmin() throws Exception {
        logInWithBob();
        FamilyMemberDetailsActivity details = bobsPage(members(2));
        TextView type = details.findViewById(R.id.family_member_type);
        assertEquals(details.getString(R.string.member_invite_type_member), type.getText().toString());
        details.findViewById(R.id.info_family_auth_set).performClick();
        StandInHome.idle();
        assertTrue("no confirm dialog", StandInHome.confirmDialog(details));

        JSONObject set = StandInHome.awaitRequestAdvancing(r -> r.optInt("cmd") == 231);
        assertNotNull("no admin set sent", set);
        assertEquals(1, set.getInt("isAdmin"));
        String admin = details.getString(R.string.member_invite_type_admin);
        assertTrue("Bob is not shown as admin", StandInHome.waitFor(() -> admin.contentEquals(type.getText())));

        // a new login: Bob's page shows him as admin
        StandInHome.logInFromPage(StandInHome.USER);
        assertEquals(admin, ((TextView) bobsPage(members(2)).findViewById(R.id.family_member_type)).getText().toString());
    }
}
