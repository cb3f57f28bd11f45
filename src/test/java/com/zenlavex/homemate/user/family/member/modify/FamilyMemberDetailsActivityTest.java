package com.zenlavex.homemate.user.family.member.modify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.user.family.member.FamilyMemberActivity;
import com.zenlavex.homemate.view.custom.NoScrollGridView;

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
 * The family's owner removes Bob from his member page ("delete", confirmed: cmd 202): the page
 * closes, and after a new login the member list no longer has him.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyMemberDetailsActivityTest {

    private static final String BOB = "u0000000000000000000000000000002";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /** The family's member list as the family's page opens it, once its members are read. */
    static FamilyMemberActivity members(int saved) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyMemberActivity.class);
        intent.putExtra("family_id_key", StandInHome.FAMILY_ID);
        intent.putExtra("family_creator_id_key", StandInHome.userId());
        intent.putExtra("family_usertype", 0);
        FamilyMemberActivity list = Robolectric.buildActivity(FamilyMemberActivity.class, intent).setup().get();
        assertTrue(StandInHome.waitFor(() -> FamilyMemberDao.getInstance().findByFamilyId(StandInHome.FAMILY_ID).size() == saved));
        StandInHome.idle();
        return list;
    }

    /** Where Bob (his name in the family) is in the list shown, or -1. */
    private static int bobAt(ListAdapter adapter) {
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof FamilyMember && "Bob".equals(((FamilyMember) adapter.getItem(i)).getNicknameInFamily())) {
                return i;
            }
        }
        return -1;
    }

    /** The owner logged in, with Bob a plain member (userType 1) of the family. */
    static void logInWithBob() throws Exception {
        StandInHome.start();
        long now = System.currentTimeMillis();
        StandInHome.server().addTableRows("familyMember", new JSONArray().put(new JSONObject()
                .put("familyUserId", "fu000000000000000000000000000002").put("familyId", StandInHome.FAMILY_ID).put("userId", BOB)
                .put("userType", 1).put("email", "bob@example.com").put("nicknameInFamily", "Bob").put("delFlag", 0)
                .put("createTime", now).put("updateTime", now)));
        assertEquals(0, StandInHome.login());
    }

    /** Bob's page, as a tap on him in the member list opens it. */
    static FamilyMemberDetailsActivity bobsPage(FamilyMemberActivity list) {
        NoScrollGridView grid = list.findViewById(R.id.lv_family_member);
        int bob = bobAt(grid.getAdapter());
        while (shadowOf(list).getNextStartedActivity() != null) {
            // (what the login started before)
        }
        grid.performItemClick(grid.getAdapter().getView(bob, null, grid), bob, bob);
        return Robolectric.buildActivity(FamilyMemberDetailsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aRemovedMemberStaysGone() throws Exception {
        logInWithBob();
        FamilyMemberDetailsActivity details = bobsPage(members(2));
        details.findViewById(R.id.info_family_delete).performClick();
        StandInHome.idle();
        StandInHome.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), details.getString(R.string.delete)).performClick();

        JSONObject removed = StandInHome.awaitRequest(r -> r.optInt("cmd") == 202);
        assertNotNull("no removal sent", removed);
        assertEquals("fu000000000000000000000000000002", removed.getString("familyUserId"));
        assertTrue("the member's page stays open", StandInHome.waitFor(details::isFinishing));

        // a new login: the family's members are the owner alone
        StandInHome.logInFromPage(StandInHome.USER);
        assertNull(FamilyMemberDao.getInstance().findActiveMember(StandInHome.FAMILY_ID, BOB));
        assertEquals("Bob is listed again", -1, bobAt(((NoScrollGridView) members(1).findViewById(R.id.lv_family_member)).getAdapter()));
        assertFalse(FamilyMemberDao.getInstance().findByFamilyId(StandInHome.FAMILY_ID).isEmpty());
    }
}
