package com.zenlavex.homemate.smartscene.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.SceneDao;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Deleting a scene from the scene editor's delete button: its dialog names the scene, the confirmed
 * delete sends cmd 193 for the scene, and the server's success (it drops the scene) removes the
 * scene and the automation tasks that ran it from the local store; a new login doesn't bring it back.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneEditorDeleteSceneTest {

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
        long now = System.currentTimeMillis();
        StandInHome.server().addTableRows("scene", new JSONArray().put(new JSONObject()
                .put("sceneNo", "sn1").put("sceneName", "Reading").put("familyId", StandInHome.FAMILY_ID)
                .put("onOffFlag", 2).put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        assertEquals(0, StandInHome.login());
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void deletedSceneLeavesNoTaskThatRunsIt() throws Exception {
        Scene scene = new SceneDao().getSceneByNo("sn1");
        LinkageOutput task = new LinkageOutput();
        task.setLinkageOutputId("lo1");
        task.setLinkageId("l1");
        task.setDeviceId("sn1");
        task.setCommand("scene control");
        new LinkageOutputDao().insertOne(task);

        IntelligentSceneManagerActivity editor = SceneScreens.editor(scene);
        // the editor's delete button, shown for a held scene, and its dialog, which names the scene
        View delete = editor.findViewById(R.id.deleteBtn);
        assertTrue("no delete button shown", delete.isShown());
        SceneScreens.tap(delete);
        StandInHome.idle();
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(StandInHome.withText(confirm, editor.getString(R.string.scene_delete_content, "Reading")));
        StandInHome.withText(confirm, editor.getString(R.string.delete)).performClick();

        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 193);
        assertNotNull("no delete request: " + StandInHome.server().getReceived(), sent);
        assertEquals("sn1", sent.getString("sceneNo"));
        assertTrue("the editor did not close after the delete", StandInHome.waitFor(editor::isFinishing));
        assertNull(new SceneDao().getSceneByNo("sn1"));
        assertTrue(new LinkageOutputDao().queryByDeviceId("sn1").isEmpty());

        // a new login: the server no longer holds it
        assertEquals(0, StandInHome.login());
        assertNull(new SceneDao().getSceneByNo("sn1"));
        assertFalse(SceneScreens.listedScenes(47L).contains("sn1"));
    }
}
