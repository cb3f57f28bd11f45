/*
 * Seeds one scene in room 1 before login. It then goes from the condition picker through the
 * timing page, the task picker and the scene picker to the editor, each built from the intent the
 * previous page started. The time is set by calling onTimeChanged directly. The scene picker's
 * list may still be empty right after setup, so the test polls it before clicking every selectable
 * row. Saving must send a cmd 164 request whose first linkage output names the seeded scene.
 */
package com.zenlavex.homemate.smartscene.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.device.bind.SelectSceneActivity;
import com.zenlavex.homemate.device.timing.BaseTimingCreateActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * An automation whose task is a scene: after a time condition, the task picker's scene item opens
 * the scene list, the scene picked there is the automation's task, and saving sends the new
 * automation with a "scene control" output for that scene to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneTaskAutomationTest {

    /**
     * The scene number shared by the seeded row and by the check on the output's deviceId.
     */
    private static final String SCENE_NO = "sc000000000000000000000000000001";

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
        long now = System.currentTimeMillis();
        // The sceneId is 7, which is the value1 the output must carry; the other fields are given
        // as the row needs them.
        StandInHome.server().addTableRows("scene", new JSONArray().put(new JSONObject()
                .put("sceneNo", SCENE_NO).put("sceneName", "Movie").put("sceneId", 7)
                .put("familyId", StandInHome.FAMILY_ID).put("roomId", StandInHome.ROOM_1).put("onOffFlag", 1)
                .put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        assertEquals(0, StandInHome.login());
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void pickedSceneIsTheTaskTheAutomationSaves() throws Exception {
        CreateSmartSelectConditionActivity conditions = Robolectric.buildActivity(CreateSmartSelectConditionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateSmartSelectConditionActivity.class)).setup().get();
        AddActionItem timingItem = new AddActionItem();
        timingItem.setActionItemText(conditions.getString(R.string.device_timing));
        // Picks the timing condition by its text, the page's device_timing string.
        conditions.onItemClick(null, timingItem);
        BaseTimingCreateActivity timing = Robolectric.buildActivity(BaseTimingCreateActivity.class,
                shadowOf(conditions).getNextStartedActivity()).setup().get();
        // Sets 7:30 through the time-change callback, with a null picker view.
        timing.onTimeChanged(null, 7, 30);
        // Confirms with a null view; this must start the task picker.
        timing.onBarRightClick(null);

        CreateSmartSelectTaskActivity tasks = Robolectric.buildActivity(CreateSmartSelectTaskActivity.class,
                shadowOf(timing).getNextStartedActivity()).setup().get();
        // The arguments 1, 2, 0 and the label pick the scene entry, and the page it starts must be
        // the scene picker.
        tasks.onItemClick(null, new AddActionItem(1, 2, 0, "scene"));
        Intent intent = shadowOf(tasks).getNextStartedActivity();
        assertEquals(SelectSceneActivity.class.getName(), intent.getComponent().getClassName());

        SelectSceneActivity picker = Robolectric.buildActivity(SelectSceneActivity.class, intent).setup().get();
        ListView scenes = picker.findViewById(R.id.lv_scene);
        // Polls up to WAIT_MS / 20 rounds of idle plus a 20 ms sleep, and stops once the list has
        // rows; a WAIT_MS of 5000 would give at most 250 rounds, about five seconds. If the list
        // is still empty, the loop below clicks nothing.
        for (int i = 0; i < StandInHome.WAIT_MS / 20 && scenes.getAdapter().getCount() == 0; i++) {
            StandInHome.idle();
            Thread.sleep(20);
        }
        // Rows without a cb_select_scene view are skipped, and each row that has one is clicked
        // through performItemClick, using its position as the id.
        for (int i = 0; i < scenes.getAdapter().getCount(); i++) {
            View row = scenes.getAdapter().getView(i, null, scenes);
            if (row.findViewById(R.id.cb_select_scene) != null) {
                scenes.performItemClick(row, i, i);
            }
        }
        // finishWithResult must start the editor, as the next started activity shows, and not only
        // return a result.
        picker.finishWithResult();
        intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(IntelligentSceneManagerActivity.class.getName(), intent.getComponent().getClassName());

        IntelligentSceneManagerActivity editor = Robolectric.buildActivity(IntelligentSceneManagerActivity.class, intent)
                .setup().get();
        StandInHome.idle();
        // One second on the clock before Save gets past the page's guard against fast taps.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        editor.findViewById(R.id.btn_save).performClick();
        // Any cmd 164 request matches, and the first one received is taken as the automation.
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 164);
        assertNotNull("no automation reached the server: " + StandInHome.server().getReceived(), sent);
        // Only the first output is checked.
        JSONObject output = sent.getJSONArray("linkageOutputList").getJSONObject(0);
        assertEquals("scene control", output.getString("order"));
        assertEquals(SCENE_NO, output.getString("deviceId"));
        // 7 is the seeded sceneId.
        assertEquals(7, output.getInt("value1"));
    }
}
