/*
 * Checks the family manager page. One extra member row is seeded for the user's family before
 * login. The page is opened through FlutterSide and polled until its list has a row. The test then
 * reads that row's name and member count, clicks it, and checks the details intent's class and its
 * serialized family. It also checks that the details page does not finish at once on start.
 */
package com.zenlavex.homemate.user.family.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.user.family.detailsnew.NewFamilyDetailsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The family manager lists the user's families with their member counts, as the server's family
 * statistics give them, and a family's row opens its details.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyManagerActivityTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void listsTheFamilyAndOpensItsDetails() throws Exception {
        StandInHome.start();
        // The only seeded member is Bob, so with the user the family counts two members.
        StandInHome.server().addTableRows("familyMember", new JSONArray().put(new JSONObject()
                .put("familyUserId", "fu000000000000000000000000000002").put("familyId", StandInHome.FAMILY_ID)
                .put("userId", "u0000000000000000000000000000002").put("userType", 1).put("nicknameInFamily", "Bob")
                .put("delFlag", 0)));
        assertEquals(0, StandInHome.login());

        FlutterSide.openNativePage(FamilyManagerActivity.class.getName(), null);
        FamilyManagerActivity manager = Robolectric.buildActivity(FamilyManagerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        RecyclerView families = manager.findViewById(R.id.rvFamily);
        // The list fills in asynchronously, so this polls in 20 ms rounds until it has at least
        // one item or WAIT_MS / 20 rounds pass.
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && families.getAdapter().getItemCount() == 0; i++) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        assertEquals("no family listed", 1, families.getAdapter().getItemCount());
        families.measure(0, 0);
        families.layout(0, 0, 1000, 1000);
        View row = families.getChildAt(0);
        assertEquals(StandInHome.FAMILY_NAME, ((TextView) row.findViewById(R.id.tvFamilyName)).getText().toString());
        // The expected count text is the family_member_count string with 2, built from the app's
        // own resource.
        assertEquals(manager.getString(R.string.family_member_count, 2),
                ((TextView) row.findViewById(R.id.tvMemberCount)).getText().toString());

        row.performClick();
        Intent details = shadowOf(manager).getNextStartedActivity();
        assertEquals(NewFamilyDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details intent carries the Family as a serializable extra under family_key, and its
        // id must match the family clicked.
        assertEquals(StandInHome.FAMILY_ID, ((Family) details.getSerializableExtra("family_key")).getFamilyId());
        assertFalse(Robolectric.buildActivity(NewFamilyDetailsActivity.class, details).setup().get().isFinishing());
    }
}
