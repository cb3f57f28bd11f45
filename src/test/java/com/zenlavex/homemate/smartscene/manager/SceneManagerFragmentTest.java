/*
 * Adds one device named Desk light to room 1 before login, and keeps its id. The test then drives
 * the device picker, the scene editor and a reopened editor in order. Each page is built from the
 * intent the previous one started, so the chain fails at the first page that starts the wrong
 * activity. After saving, the sceneNo carried by the sent cmd 194 request is used to load the
 * scene from SceneDao. That reload checks the saved task on the phone as well as on the wire.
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
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.device.bind.SelectDeviceActivity;
import com.zenlavex.homemate.smartscene.SceneUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A scene made from the task picker's devices: the light picked in the device list is the scene
 * editor's one task, and saving adds the scene (cmd 191) and then sends the task, with the light's
 * default action, for the new scene to the server; opened again, the scene has that task.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneManagerFragmentTest {

    /**
     * The id the server gave the added device; the save helper matches requests against it.
     */
    private String lightId;

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
        // The returned id is kept so that the save helper can match the device's task in the sent
        // request.
        lightId = StandInHome.addDevice(0, "Desk light", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void pickedDevicesAreTheTasksTheSceneSaves() throws Exception {
        // the task picker's device list, as a new scene's task picker opens it
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), SelectDeviceActivity.class)
                .putExtra(SceneUtil.EXTRA_IS_CREATE_SMART_TASK, true)
                .putExtra("scene_type", 1);
        SelectDeviceActivity picker = Robolectric.buildActivity(SelectDeviceActivity.class, pick).setup().get();
        StandInHome.idle();
        ListView devices = picker.findViewById(R.id.lvDevice);
        // Every row is built and checked by its name text, and only the Desk light row is clicked,
        // so other devices stay unpicked.
        for (int i = 0; i < devices.getAdapter().getCount(); i++) {
            View item = devices.getAdapter().getView(i, null, devices);
            if ("Desk light".equals(((TextView) item.findViewById(R.id.tv_device_name)).getText().toString())) {
                item.performClick();
            }
        }
        // A null view is passed to the title bar's confirm handler, which must start the scene
        // editor.
        picker.onBarRightClick(null);
        Intent intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(IntelligentSceneManagerActivity.class.getName(), intent.getComponent().getClassName());

        IntelligentSceneManagerActivity editor = Robolectric.buildActivity(IntelligentSceneManagerActivity.class, intent)
                .setup().get();
        StandInHome.idle();

        ListView tasks = editor.findViewById(R.id.sceneBind_lv);
        // One task row for the one picked device.
        assertEquals(1, tasks.getAdapter().getCount());
        View row = tasks.getAdapter().getView(0, null, tasks);
        // The check uses contains rather than equals, because the location text may hold more than
        // the device name.
        assertTrue(((TextView) row.findViewById(R.id.tvLocation)).getText().toString().contains("Desk light"));

        JSONObject sent = save(editor, lightId);
        // No action was chosen, so this text must come from the light's default action.
        assertTrue(sent.toString().contains("move to level"));

        // waitFor returns false if the editor has not finished within the wait, and finishing is
        // taken as the sign that the save went through.
        assertTrue("the scene was not saved", StandInHome.waitFor(editor::isFinishing));
        // The scene is read back by the sceneNo the request carried and opened in a fresh editor,
        // so nothing carries over from the first one.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), IntelligentSceneManagerActivity.class)
                .putExtra("scene_type", 1).putExtra("scene", new SceneDao().getSceneByNo(sent.getString("sceneNo")));
        IntelligentSceneManagerActivity again = Robolectric.buildActivity(IntelligentSceneManagerActivity.class, open).setup().get();
        StandInHome.idle();
        ListView saved = again.findViewById(R.id.sceneBind_lv);
        // The reopened editor must list the one task it read from storage.
        assertEquals(1, saved.getAdapter().getCount());
    }

    /**
     * Clicks Save and waits for a cmd 194 request whose text holds the device id; null means
     * nothing matched within the wait, and the message shows what did arrive.
     */
    private JSONObject save(IntelligentSceneManagerActivity editor, String deviceId) throws InterruptedException {
        editor.findViewById(R.id.btn_save).performClick();
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 194 && r.toString().contains(deviceId));
        assertNotNull("the scene's task did not reach the server: " + StandInHome.server().getReceived(), sent);
        return sent;
    }
}
