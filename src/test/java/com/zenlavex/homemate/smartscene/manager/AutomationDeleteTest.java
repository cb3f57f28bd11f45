/*
 * Seeds one linkage with one output (the hall light, order on) on the server, logs in, and opens
 * the editor in edit mode with the linkage read from LinkageDao. Tapping the delete button raises
 * a confirm dialog. Clicking the dialog's delete text must produce a request with cmd 166 that
 * carries the linkage id, and the editor must finish. A second login follows, after which neither
 * the linkage nor its outputs are in the local DAOs.
 */
package com.zenlavex.homemate.smartscene.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;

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
 * An automation kept by the server, opened for editing as the automation list opens it, deleted
 * with the editor's delete button: the confirmed delete sends cmd 166, the server's answer closes
 * the editor, and a new login doesn't bring the automation back.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomationDeleteTest {

    private static final String LINKAGE_ID = "l0000000000000000000000000000005";

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void deletedAutomationIsGoneAfterANewLogin() throws Exception {
        StandInHome.start();
        String lightId = StandInHome.addDevice(1, "Hall light", StandInHome.ROOM_1);
        long now = System.currentTimeMillis();
        StandInHome.server().addTableRows("linkage", new JSONArray().put(new JSONObject()
                .put("linkageId", LINKAGE_ID).put("linkageName", "Door light").put("conditionRelation", "or")
                .put("uid", StandInHome.HUB_UID).put("familyId", StandInHome.FAMILY_ID).put("userId", StandInHome.userId())
                .put("isPause", 0).put("type", 0).put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        StandInHome.server().addTableRows("linkageOutput", new JSONArray().put(new JSONObject()
                .put("linkageOutputId", "lo000000000000000000000000000005").put("linkageId", LINKAGE_ID)
                .put("deviceId", lightId).put("uid", StandInHome.HUB_UID).put("order", "on").put("outputType", 0)
                .put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        assertEquals(0, StandInHome.login());

        // as LinkageActivity.editLinkage opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntelligentSceneManagerActivity.class)
                .putExtra("linkage", new LinkageDao().getLinkageById(LINKAGE_ID))
                .putExtra("is_edit_scene", true)
                .putExtra("isIndividuationAutomation", false);
        IntelligentSceneManagerActivity editor = Robolectric.buildActivity(IntelligentSceneManagerActivity.class, intent)
                .setup().get();
        StandInHome.idle();
        View delete = editor.findViewById(R.id.deleteBtn);
        // isShown() needs the button and all of its parents to be visible, so an edit layout that
        // hides the delete row fails here.
        assertTrue("no delete button shown", delete.isShown());
        SceneScreens.tap(delete);
        StandInHome.idle();
        // The confirm dialog is taken as the latest dialog ShadowDialog recorded, so no other
        // dialog may open between the tap and this line.
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        StandInHome.withText(confirm, editor.getString(R.string.delete)).performClick();

        // The next assertion treats a null result as no delete request, and its message prints
        // every request the server received.
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 166);
        assertNotNull("no delete request: " + StandInHome.server().getReceived(), sent);
        assertEquals(LINKAGE_ID, sent.getString("linkageId"));
        assertTrue("the editor did not close after the delete", StandInHome.waitFor(editor::isFinishing));

        // a new login: the server no longer holds it
        assertEquals(0, StandInHome.login());
        // Both checks rely on the second login loading the server's rows: the DAO must return null
        // for the linkage and an empty list for its outputs.
        assertNull(new LinkageDao().getLinkageById(LINKAGE_ID));
        assertTrue(new LinkageOutputDao().selLinkageOutputs(LINKAGE_ID).isEmpty());
    }
}
