/*
 * Walks one automation from condition to saved request. The condition picker starts the timing
 * page, the time set there leads to the task picker, the automation picker starts the editor, and
 * the editor's save sends the request the test reads. setUp seeds the server's linkage table with
 * one automation before login. That row gives the picker something to choose and supplies the id
 * the saved output must carry. Each screen is built from the intent its predecessor started.
 */
package com.zenlavex.homemate.smartscene.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.device.bind.SelectAutomaticActivity;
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
 * An automation with a time condition: the condition picker's timing item opens the timing page,
 * whose back arrow leaves it; the time picked there is the automation's condition, an automation
 * is picked as its task, and saving sends the new automation with the picked hour and minute to
 * the server.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeConditionAutomationTest {

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
        long now = System.currentTimeMillis();
        // The seeded row uses the test family and user ids, with isPause and delFlag 0 and both
        // times set to now. Its linkageId is the one the test expects as the saved task.
        StandInHome.server().addTableRows("linkage", new JSONArray().put(new JSONObject()
                .put("linkageId", "l0000000000000000000000000000001").put("linkageName", "Night watch")
                .put("familyId", StandInHome.FAMILY_ID).put("userId", StandInHome.userId()).put("isPause", 0)
                .put("type", 0).put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        assertEquals(0, StandInHome.login());
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void pickedTimeIsTheConditionTheAutomationSaves() throws Exception {
        CreateSmartSelectConditionActivity conditions = Robolectric.buildActivity(CreateSmartSelectConditionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateSmartSelectConditionActivity.class)).setup().get();
        AddActionItem timingItem = new AddActionItem();
        timingItem.setActionItemText(conditions.getString(R.string.device_timing));
        conditions.onItemClick(null, timingItem);
        Intent intent = shadowOf(conditions).getNextStartedActivity();
        assertEquals(BaseTimingCreateActivity.class.getName(), intent.getComponent().getClassName());

        // The first page instance only checks the back arrow. Since it finishes, the time is set
        // on a second instance built from the same intent.
        BaseTimingCreateActivity left = Robolectric.buildActivity(BaseTimingCreateActivity.class, intent).setup().get();
        left.findViewById(R.id.left_iv).performClick();
        assertTrue("the back arrow did not leave the timing page", left.isFinishing());
        BaseTimingCreateActivity timing = Robolectric.buildActivity(BaseTimingCreateActivity.class, intent).setup().get();
        // onTimeChanged is called directly with hour 7 and minute 30; onBarRightClick then saves
        // the time and must start the task picker.
        timing.onTimeChanged(null, 7, 30);
        timing.onBarRightClick(null);
        intent = shadowOf(timing).getNextStartedActivity();
        assertEquals(CreateSmartSelectTaskActivity.class.getName(), intent.getComponent().getClassName());

        CreateSmartSelectTaskActivity tasks = Robolectric.buildActivity(CreateSmartSelectTaskActivity.class, intent).setup().get();
        tasks.onItemClick(null, new AddActionItem(1, 3, 0, "automation"));
        intent = shadowOf(tasks).getNextStartedActivity();
        assertEquals(SelectAutomaticActivity.class.getName(), intent.getComponent().getClassName());

        SelectAutomaticActivity picker = Robolectric.buildActivity(SelectAutomaticActivity.class, intent).setup().get();
        StandInHome.idle();
        ListView automations = picker.findViewById(R.id.lvAutomatic);
        // The tap goes to root_layout in row 0, which must be Night watch for the output check
        // below; confirmSelection then starts the editor.
        automations.getAdapter().getView(0, null, automations).findViewById(R.id.root_layout).performClick();
        picker.confirmSelection();
        intent = shadowOf(picker).getNextStartedActivity();
        assertEquals(IntelligentSceneManagerActivity.class.getName(), intent.getComponent().getClassName());

        IntelligentSceneManagerActivity editor = Robolectric.buildActivity(IntelligentSceneManagerActivity.class, intent)
                .setup().get();
        StandInHome.idle();
        // the timing page's save was a click too: the editor's save comes later than a fast tap
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        editor.findViewById(R.id.btn_save).performClick();
        // Waits for the first request with cmd 164; a null answer fails with every request the
        // server got.
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 164);
        assertNotNull("no automation reached the server: " + StandInHome.server().getReceived(), sent);
        // 07:30 is 27000 s into the day; the task is the picked automation
        JSONObject time = sent.getJSONArray("linkageConditionList").getJSONObject(0);
        assertEquals(4, time.getInt("linkageType"));
        // The value follows from 7 × 3600 + 30 × 60 = 25200 + 1800.
        assertEquals(27000, time.getInt("value"));
        assertEquals("l0000000000000000000000000000001",
                sent.getJSONArray("linkageOutputList").getJSONObject(0).getString("deviceId"));
    }
}
