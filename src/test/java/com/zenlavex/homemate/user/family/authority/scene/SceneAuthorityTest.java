/*
 * Seeds the server with Bob as a member and two scenes, Movie and Sleep, in room 1, then logs in.
 * scenePage walks the member grid to Bob's details page and its scene authority row, and returns
 * the scene page once both rows are laid out. The test unchecks Sleep, saves, and expects cmd 260
 * and the page to finish; after a new login scenePage must show Movie checked and Sleep unchecked.
 * row and checked find a scene's row by its text and read its cb_select_scene check box.
 */
package com.zenlavex.homemate.user.family.authority.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.user.family.member.FamilyMemberActivity;
import com.zenlavex.homemate.user.family.member.modify.FamilyMemberDetailsActivity;
import com.zenlavex.homemate.view.custom.NoScrollGridView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The owner takes a scene from a member's scene authority (the member's page, scene authority,
 * the scene's row, save): the stand-in server keeps it (cmd 260) and answers the member's scenes
 * without it (cmd 259), so after a new login the page shows it unchecked, the other checked.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneAuthorityTest {

    /**
     * Bob's user id, matched against the grid's FamilyMember items to find his entry.
     */
    private static final String BOB = "u0000000000000000000000000000002";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void aSceneTakenFromAMemberStaysTakenAfterANewLogin() throws Exception {
        StandInHome.start();
        long now = System.currentTimeMillis();
        // Added before login so the login brings him down as a second member of FAMILY_ID.
        StandInHome.server().addTableRows("familyMember", new JSONArray().put(new JSONObject()
                .put("familyUserId", "fu000000000000000000000000000002").put("familyId", StandInHome.FAMILY_ID).put("userId", BOB)
                .put("userType", 1).put("email", "bob@example.com").put("nicknameInFamily", "Bob").put("delFlag", 0)
                .put("createTime", now).put("updateTime", now)));
        JSONArray scenes = new JSONArray();
        for (String name : new String[]{"Movie", "Sleep"}) {
            // scenes.length() is read before the put, so Movie gets sceneId 1 and Sleep 2; sceneNo
            // is "sMovie" and "sSleep".
            scenes.put(new JSONObject().put("sceneNo", "s" + name).put("sceneId", scenes.length() + 1).put("sceneName", name)
                    .put("familyId", StandInHome.FAMILY_ID).put("roomId", StandInHome.ROOM_1).put("onOffFlag", 2)
                    .put("delFlag", 0).put("createTime", now).put("updateTime", now));
        }
        StandInHome.server().addTableRows("scene", scenes);
        assertEquals(0, StandInHome.login());

        SceneAuthoritySettingActivity page = scenePage();
        ListView list = page.findViewById(R.id.lv_scene);
        // Before any change both scenes are checked.
        assertTrue(checked(list, "Movie"));
        assertTrue(checked(list, "Sleep"));
        View sleep = row(list, "Sleep");
        // The item click toggles Sleep at once, before anything is saved.
        list.performItemClick(sleep, list.getPositionForView(sleep), 0);
        assertFalse(checked(list, "Sleep"));
        page.findViewById(R.id.save_tv).performClick();
        JSONObject saved = StandInHome.awaitRequest(r -> r.optInt("cmd") == 260);
        assertNotNull("the change never reached the server", saved);
        // The page finishes only after saving, so waiting for isFinishing covers the server's
        // answer.
        assertTrue("the scene page stays open", StandInHome.waitFor(page::isFinishing));

        // a new login: the member's page shows the server's scene authority
        StandInHome.logInFromPage(StandInHome.USER);
        list = scenePage().findViewById(R.id.lv_scene);
        assertTrue(checked(list, "Movie"));
        assertFalse(checked(list, "Sleep"));
    }

    /** The family's member list, Bob's page, its scene authority row: the scene page it opens, once it lists both scenes. */
    private static SceneAuthoritySettingActivity scenePage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyMemberActivity.class);
        intent.putExtra("family_id_key", StandInHome.FAMILY_ID);
        intent.putExtra("family_creator_id_key", StandInHome.userId());
        intent.putExtra("family_usertype", 0);
        FamilyMemberActivity members = Robolectric.buildActivity(FamilyMemberActivity.class, intent).setup().get();
        // Waits until FamilyMemberDao holds two members for the family, the logged-in user and
        // Bob.
        assertTrue(StandInHome.waitFor(() -> FamilyMemberDao.getInstance().findByFamilyId(StandInHome.FAMILY_ID).size() == 2));
        StandInHome.idle();
        NoScrollGridView grid = members.findViewById(R.id.lv_family_member);
        int bob = -1;
        // The grid can hold items that are not FamilyMember; only one with Bob's userId sets the
        // index, which stays -1 if none matches.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItem(i) instanceof FamilyMember && BOB.equals(((FamilyMember) grid.getAdapter().getItem(i)).getUserId())) {
                bob = i;
            }
        }
        while (shadowOf(members).getNextStartedActivity() != null) {
            // (what the login started before)
        }
        // Bob's index serves as both position and id of the click.
        grid.performItemClick(grid.getAdapter().getView(bob, null, grid), bob, bob);
        FamilyMemberDetailsActivity details = Robolectric.buildActivity(FamilyMemberDetailsActivity.class,
                shadowOf(members).getNextStartedActivity()).setup().get();
        details.findViewById(R.id.scene_authority_layout).performClick();
        Intent[] opened = new Intent[1];
        // The one-element array lets the lambda keep the intent between polls; once set, the
        // short-circuit stops reading the queue, so a later intent is not taken.
        assertTrue("no scene authority page", StandInHome.waitFor(() -> opened[0] != null || (opened[0] = shadowOf(details).getNextStartedActivity()) != null));
        SceneAuthoritySettingActivity page = Robolectric.buildActivity(SceneAuthoritySettingActivity.class, opened[0]).setup().get();
        ListView list = page.findViewById(R.id.lv_scene);
        assertTrue("the scenes are not listed", StandInHome.waitFor(() -> {
            // Laying out on each poll lets new rows appear as children for withText to find.
            StandInHome.layout(list);
            return row(list, "Movie") != null && row(list, "Sleep") != null;
        }));
        return page;
    }

    /**
     * Climbs from the matching text view to the list's direct child, the row; returns null when no
     * view shows that name.
     */
    private static View row(ListView list, String name) {
        View text = StandInHome.withText(list, name);
        while (text != null && text.getParent() != list) {
            text = (View) text.getParent();
        }
        return text;
    }

    /**
     * A missing row makes row return null, and this throws NullPointerException.
     */
    private static boolean checked(ListView list, String name) {
        return ((CheckBox) row(list, name).findViewById(R.id.cb_select_scene)).isChecked();
    }
}
