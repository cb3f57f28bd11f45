package com.zenlavex.homemate.smartscene.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Deleting a scene from the scene editor: the confirmed delete sends cmd 193 for the scene, and
 * the server's success (it drops the scene) removes the scene and the automation tasks that ran it
 * from the local store.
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

        Intent edit = new Intent(RuntimeEnvironment.getApplication(), IntelligentSceneManagerActivity.class)
                .putExtra("scene", scene).putExtra("is_edit_scene", true);
        IntelligentSceneManagerActivity editor = Robolectric.buildActivity(IntelligentSceneManagerActivity.class, edit)
                .setup().get();
        StandInHome.idle();
        // the scene page's delete entry (SceneManagerFragment.SceneManagerCallback): the first commit
        // names no control of the scene editor that requests it (no view id, layout or string)
        editor.onDeleteSceneRequested();
        StandInHome.idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        text(confirm.getWindow().getDecorView(), editor.getString(R.string.delete)).performClick();

        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 193);
        assertNotNull("no delete request: " + StandInHome.server().getReceived(), sent);
        assertEquals("sn1", sent.getString("sceneNo"));
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && !editor.isFinishing(); i++) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        assertTrue("the editor did not close after the delete", editor.isFinishing());
        assertNull(new SceneDao().getSceneByNo("sn1"));
        assertTrue(new LinkageOutputDao().queryByDeviceId("sn1").isEmpty());
    }

    private static TextView text(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
