/*
 * Drives the add-group flow with Robolectric against StandInHome. After a login it builds
 * AddGroupMemberActivity, clicks the first group type's add entry, and opens
 * GroupMemberManagerActivity with the exact intent that click started. It then walks visible views
 * twice: once from the content root to count NavigationBar instances, and once over every row the
 * member list's adapter builds, collecting their texts.
 */
package com.zenlavex.homemate.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.view.custom.NavigationBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A new group (the group list's add, then a group type): its member page has one title bar, and
 * its member list, with no members yet, shows just its footer's "Add group member", not a copy of
 * the page.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMemberManagerActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * Collects views depth-first in child order. It prunes a whole subtree as soon as one view is
     * not VISIBLE, so children of a GONE or INVISIBLE parent never reach out, even if they are
     * marked visible themselves.
     */
    private static void shown(View view, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void newGroupsFooterShowsItsOwnAddText() throws Exception {
        StandInHome.start();
        // The flow below needs a logged-in family, so login must return 0 before any screen is
        // built.
        assertEquals(0, StandInHome.login());
        AddGroupMemberActivity add = Robolectric.buildActivity(AddGroupMemberActivity.class).setup().get();
        // getChildAt(0) below needs at least one laid-out type row, so the activity's pending work
        // is settled first.
        StandInHome.idle();
        RecyclerView types = add.findViewById(R.id.rv_device_group_type);
        types.getChildAt(0).findViewById(R.id.ll_add_group_member).performClick();
        Intent intent = shadowOf(add).getNextStartedActivity();
        assertEquals(GroupMemberManagerActivity.class.getName(), intent.getComponent().getClassName());

        // Building the page from the captured intent keeps whatever extras the click put in it, so
        // the page opens for the new group as it would in the app.
        GroupMemberManagerActivity page = Robolectric.buildActivity(GroupMemberManagerActivity.class, intent).setup().get();
        StandInHome.idle();
        List<View> views = new ArrayList<>();
        shown(page.findViewById(android.R.id.content), views);
        int bars = 0;
        for (View view : views) {
            // Counted over shown views only, so a hidden second bar would not count but a visible
            // one would fail the check.
            bars += view instanceof NavigationBar ? 1 : 0;
        }
        assertEquals("title bars shown", 1, bars);
        // the member list (no members yet) with its footer
        ListView list = page.findViewById(R.id.swipeListView);
        views.clear();
        // getView gets a null convertView for each position, so every row, footer included, is
        // inflated fresh and does not depend on what the ListView has laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown(list.getAdapter().getView(i, null, list), views);
        }
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        // An exact list comparison: any extra shown TextView in the rows, such as a copied page
        // title, fails the test, and so does an empty list.
        assertEquals(Collections.singletonList(page.getString(R.string.add_group_member)), texts);
    }
}
