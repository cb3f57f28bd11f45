/*
 * Checks the member list page and the rename of a member. Two members, Bob and Carol, are seeded
 * for the user's family, and the page is opened with the user as creator. The test waits until
 * FamilyMemberDao holds three members for the family. It then counts the FamilyMember items in the
 * grid's adapter, expecting two, and opens Bob's page. From there it renames him through the
 * nickname page. A second list page is built from the same intent and polled until Bob's row shows
 * the new name.
 */
package com.zenlavex.homemate.user.family.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.user.family.member.modify.FamilyMemberDetailsActivity;
import com.zenlavex.homemate.user.family.member.nick.FamilyMemberNickModifyActivity;
import com.zenlavex.homemate.view.custom.NoScrollGridView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The family's member list comes from the server's member query (cmd 179, its "fuList": the owner
 * and the members the family has), is saved, and shows the members other than the user; a joined
 * member's page has no "Cancel invite". A member renamed on his page (cmd 207) keeps the new name
 * when the list, opened again, reads the members from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyMemberActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void showsTheMembersTheServerGives() throws Exception {
        StandInHome.start();
        long now = System.currentTimeMillis();
        JSONObject bob = new JSONObject().put("familyUserId", "fu000000000000000000000000000002")
                .put("familyId", StandInHome.FAMILY_ID).put("userId", "u0000000000000000000000000000002").put("userType", 1)
                .put("email", "bob@example.com").put("nicknameInFamily", "Bob").put("delFlag", 0)
                .put("createTime", now).put("updateTime", now);
        // Carol is copied from Bob through a string round trip, so the puts below change only the
        // copy. She keeps Bob's family, type and times.
        JSONObject carol = new JSONObject(bob.toString()).put("familyUserId", "fu000000000000000000000000000003")
                .put("userId", "u0000000000000000000000000000003").put("email", "carol@example.com")
                .put("nicknameInFamily", "Carol");
        StandInHome.server().addTableRows("familyMember", new JSONArray().put(bob).put(carol));
        assertEquals(0, StandInHome.login());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyMemberActivity.class);
        intent.putExtra("family_id_key", StandInHome.FAMILY_ID);
        // The user is passed in as the creator, with user type 0.
        intent.putExtra("family_creator_id_key", StandInHome.userId());
        intent.putExtra("family_usertype", 0);
        FamilyMemberActivity activity = Robolectric.buildActivity(FamilyMemberActivity.class, intent).setup().get();
        NoScrollGridView grid = activity.findViewById(R.id.lv_family_member);

        // The waitFor result is not asserted here. The assertion on the saved count below catches
        // a timeout.
        StandInHome.waitFor(() -> FamilyMemberDao.getInstance().findByFamilyId(StandInHome.FAMILY_ID).size() >= 3);
        StandInHome.idle();
        ListAdapter adapter = grid.getAdapter();
        List<String> shown = new ArrayList<>();
        // The null check covers an adapter not yet set. Items that are not a FamilyMember are
        // skipped, so only members are counted.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof FamilyMember) {
                shown.add(((FamilyMember) item).getUserId());
            }
        }
        assertEquals("the owner is saved with the two members", 3, FamilyMemberDao.getInstance().findByFamilyId(StandInHome.FAMILY_ID).size());
        assertTrue(FamilyMemberDao.getInstance().findByFamilyId(StandInHome.FAMILY_ID).stream()
                .anyMatch(member -> StandInHome.userId().equals(member.getUserId())));
        assertEquals("the members other than the user", 2, shown.size());
        assertTrue(shown.contains("u0000000000000000000000000000002"));
        assertTrue(shown.contains("u0000000000000000000000000000003"));

        int bobAt = position(adapter, "u0000000000000000000000000000002");
        // The adapter builds a view for Bob's position, which performItemClick needs to pass to
        // the grid's listener.
        grid.performItemClick(adapter.getView(bobAt, null, grid), bobAt, bobAt);
        FamilyMemberDetailsActivity details = Robolectric.buildActivity(FamilyMemberDetailsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // a joined member's page: no invite, so no "Cancel invite"
        assertFalse("a joined member's page offers to cancel an invite", details.findViewById(R.id.cancelInviteButton).isShown());
        // The delete control is shown for a joined member.
        assertTrue(details.findViewById(R.id.info_family_delete).isShown());
        details.findViewById(R.id.user_nick_layout).performClick();
        FamilyMemberNickModifyActivity nick = Robolectric.buildActivity(FamilyMemberNickModifyActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        ((TextView) nick.findViewById(R.id.input_family_nickname_edit)).setText("Bobby");
        nick.findViewById(R.id.saveButton).performClick();
        // The nickname page finishing marks the rename as done, and waitFor gives it up to its
        // timeout.
        assertTrue("Bob was not renamed", StandInHome.waitFor(nick::isFinishing));

        // The same intent opens a fresh page, which must read Bob's name back from the server
        // rather than from the first page.
        FamilyMemberActivity reopened = Robolectric.buildActivity(FamilyMemberActivity.class, intent).setup().get();
        NoScrollGridView names = reopened.findViewById(R.id.lv_family_member);
        assertTrue("the reopened list does not show Bob's new name", StandInHome.waitFor(() -> {
            // position gives -1 until Bob's row is in the adapter, and the check stays false until
            // then.
            int renamed = position(names.getAdapter(), "u0000000000000000000000000000002");
            return renamed >= 0 && "Bobby".contentEquals(((TextView) names.getAdapter().getView(renamed, null, names)
                    .findViewById(R.id.tv_name)).getText());
        }));
    }

    /**
     * Returns the index of the first FamilyMember with the given user id, or -1 when none matches.
     * The adapter must not be null.
     */
    private static int position(ListAdapter adapter, String userId) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof FamilyMember && userId.equals(((FamilyMember) adapter.getItem(i)).getUserId())) {
                return i;
            }
        }
        return -1;
    }
}
