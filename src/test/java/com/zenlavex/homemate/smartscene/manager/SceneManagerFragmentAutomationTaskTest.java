/*
 * Seeds one linkage row for the logged-in user's family on the server before login. It then walks
 * from the automation picker to the scene editor that the picker starts, and presses Save. The
 * picker's started intent is handed on unchanged to build the editor, so the editor gets exactly
 * what the picker passed. The save helper waits for a cmd 194 request whose text holds the linkage
 * id, which ties the sent task to the seeded row. Each test starts and stops StandInHome around
 * it, so no server rows carry over.
 */
package com.zenlavex.homemate.smartscene.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.device.bind.SelectAutomaticActivity;
import com.zenlavex.homemate.smartscene.SceneUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A scene made from the task picker's automations: the automation picked in the automation list is
 * the scene editor's one task, shown under its name, and saving adds the scene (cmd 191) and then
 * sends the automation control for the new scene to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneManagerFragmentAutomationTaskTest {

    @Before
    public void setUp() throws Exception {
        // The server must be running before rows can be added to it, and the row goes in before
        // login so that the login's table read can bring it to the phone.
        StandInHome.start();
        long now = System.currentTimeMillis();
        // One linkage, not paused (isPause 0) and not deleted (delFlag 0), owned by the family and
        // user the login uses; its id is what save looks for in the request, and its name is what
        // the task row must show.
        StandInHome.server().addTableRows("linkage", new JSONArray().put(new JSONObject()
                .put("linkageId", "l0000000000000000000000000000001").put("linkageName", "Night watch")
                .put("familyId", StandInHome.FAMILY_ID).put("userId", StandInHome.userId()).put("isPause", 0)
                .put("type", 0).put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        // A non-zero login result fails the test here, before any page is opened.
        assertEquals(0, StandInHome.login());
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void pickedAutomationsAreTheTasksTheSceneSaves() throws Exception {
        // the task picker's automation list, as a new scene's task picker opens it
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), SelectAutomaticActivity.class)
                .putExtra(SceneUtil.EXTRA_IS_CREATE_SMART_TASK, true)
                .putExtra("scene_type", 1);
        // setup() takes the activity through create, start and resume, so its list exists before
        // it is read.
        SelectAutomaticActivity picker = Robolectric.buildActivity(SelectAutomaticActivity.class, pick).setup().get();
        StandInHome.idle();
        ListView automations = picker.findViewById(R.id.lvAutomatic);
        // Exactly one row, the one seeded linkage.
        assertEquals(1, automations.getAdapter().getCount());
        // getView with a null convertView builds a fresh row, and the click goes to that row's
        // root_layout child.
        automations.getAdapter().getView(0, null, automations).findViewById(R.id.root_layout).performClick();
        // Confirmation is called directly, not through a button, and it must start the scene
        // editor that the next started activity captures.
        picker.confirmSelection();
        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(IntelligentSceneManagerActivity.class.getName(), intent.getComponent().getClassName());

        IntelligentSceneManagerActivity editor = Robolectric.buildActivity(IntelligentSceneManagerActivity.class, intent)
                .setup().get();
        StandInHome.idle();
        ListView tasks = editor.findViewById(R.id.sceneBind_lv);
        // The editor lists the picked automation as its only task.
        assertEquals(1, tasks.getAdapter().getCount());
        View row = tasks.getAdapter().getView(0, null, tasks);
        // The row shows the seeded linkageName exactly, not merely containing it.
        assertEquals("Night watch", ((TextView) row.findViewById(R.id.tvLocation)).getText().toString());

        // The linkage id is the text save looks for, because an automation task's request carries
        // that id.
        JSONObject sent = save(editor, "l0000000000000000000000000000001");
        // contains checks the whole JSON text, so the order may sit in any field of the request.
        assertTrue(sent.toString().contains("automation control"));
    }

    /**
     * Clicks Save and blocks in awaitRequest for the first received cmd 194 request whose JSON
     * text holds the id; a null result means none arrived within the wait, and the failure message
     * then lists everything the server received.
     */
    private JSONObject save(IntelligentSceneManagerActivity editor, String deviceId) throws InterruptedException {
        editor.findViewById(R.id.btn_save).performClick();
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 194 && r.toString().contains(deviceId));
        assertNotNull("the scene's task did not reach the server: " + StandInHome.server().getReceived(), sent);
        return sent;
    }
}
