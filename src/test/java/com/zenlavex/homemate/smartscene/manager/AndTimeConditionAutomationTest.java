/*
 * Seeds the server's linkage and linkageCondition tables through StandInHome before login, so that
 * the local LinkageDao holds an "and" automation with two conditions: a device condition of type 0
 * with relation "or", and a type-9 condition with relation "and". The test opens
 * IntelligentSceneManagerActivity in edit mode with that linkage and lets pending work run. It
 * then reads the condition list from the LinkageManagerFragment's arguments under the
 * "linkageConditions" key, counts the entries whose linkageType is 9, and expects exactly one.
 */
package com.zenlavex.homemate.smartscene.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.dao.LinkageDao;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * An "and" automation opened for editing, whose and-group holds only its stored time condition:
 * the conditions the editor holds (and saves) keep that one time condition; no second one is
 * added beside it.
 */
@RunWith(RobolectricTestRunner.class)
public class AndTimeConditionAutomationTest {

    /**
     * A fixed id, so the seeded rows and the DAO lookup in the test refer to the same linkage.
     */
    private static final String LINKAGE_ID = "l0000000000000000000000000000002";

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
        String sensorId = StandInHome.addDevice(46, "Front door", StandInHome.ROOM_1);
        long now = System.currentTimeMillis();
        StandInHome.server().addTableRows("linkage", new JSONArray().put(new JSONObject()
                .put("linkageId", LINKAGE_ID).put("linkageName", "Door at night").put("conditionRelation", "and")
                .put("familyId", StandInHome.FAMILY_ID).put("userId", StandInHome.userId()).put("isPause", 0)
                .put("type", 0).put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        StandInHome.server().addTableRows("linkageCondition", new JSONArray()
                .put(new JSONObject().put("linkageConditionId", "lc000000000000000000000000000001").put("linkageId", LINKAGE_ID)
                        .put("linkageType", 0).put("deviceId", sensorId).put("uid", StandInHome.HUB_UID).put("value", 1)
                        .put("conditionRelation", "or").put("priorityLevel", 0)
                        .put("delFlag", 0).put("createTime", now).put("updateTime", now))
                .put(new JSONObject().put("linkageConditionId", "lc000000000000000000000000000002").put("linkageId", LINKAGE_ID)
                        .put("linkageType", 9).put("deviceId", "").put("uid", "").put("value", 600)
                        .put("conditionRelation", "and").put("priorityLevel", 1)
                        .put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        // Login must return 0 for the seeded rows to reach LinkageDao, which the test reads when
        // it builds the intent.
        assertEquals(0, StandInHome.login());
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void storedTimeConditionStaysTheOnlyOne() {
        // as LinkageActivity.editLinkage opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntelligentSceneManagerActivity.class)
                .putExtra("linkage", new LinkageDao().getLinkageById(LINKAGE_ID))
                .putExtra("is_edit_scene", true)
                .putExtra("isIndividuationAutomation", false);
        IntelligentSceneManagerActivity editor = Robolectric.buildActivity(IntelligentSceneManagerActivity.class, intent)
                .setup().get();
        // The fragments are inspected only after the editor's pending work has run.
        StandInHome.idle();

        // the conditions the editor hands to its save step (LinkageManagerFragment)
        List<LinkageCondition> conditions = null;
        // If more than one LinkageManagerFragment were attached, the last one's arguments would
        // win, because the loop keeps overwriting conditions.
        for (Fragment fragment : editor.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LinkageManagerFragment) {
                conditions = (List<LinkageCondition>) fragment.getArguments().getSerializable("linkageConditions");
            }
        }
        assertNotNull("the editor made no save step", conditions);
        int timeConditions = 0;
        for (LinkageCondition condition : conditions) {
            if (condition.getLinkageType() == 9) {
                timeConditions++;
            }
        }
        // The failure message is the list's toString, so a failing run shows every condition the
        // editor held, for example two type-9 entries.
        assertEquals(conditions.toString(), 1, timeConditions);
    }
}
