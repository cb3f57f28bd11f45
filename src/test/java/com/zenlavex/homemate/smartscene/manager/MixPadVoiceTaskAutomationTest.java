/*
 * Walks the voice-broadcast task path under Robolectric: a timing condition, the task picker, the
 * app-or-service page, the broadcast editor and the scene editor's save. Each page is built from
 * the Intent the previous one started, so the order matters. StandInHome provides the logged-in
 * family with a MixPad and a server whose requests the test checks. Unlike the music path, no
 * MainActivity or Flutter answer is needed.
 */
package com.zenlavex.homemate.smartscene.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.device.timing.BaseTimingCreateActivity;
import com.zenlavex.homemate.util.ModeUtil;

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
 * An automation whose task is a MixPad voice broadcast (task type 15): with a MixPad in the family,
 * the task picker's "app or service" page opens the broadcast editor, the text written there is
 * the task, and saving sends it as a "tts play" output to the MixPad. The page shows the item only
 * with the scene or linkage mode on (ModeUtil's flag, which nothing in the tree sets; the test sets it).
 */
@RunWith(RobolectricTestRunner.class)
public class MixPadVoiceTaskAutomationTest {

    /**
     * Id from addDevice, compared with the deviceId of the saved output.
     */
    private String mixpad;

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
        mixpad = StandInHome.addDevice(114, "MixPad", StandInHome.ROOM_1);
        // Login must return 0, or the test stops in setup.
        assertEquals(0, StandInHome.login());
        // Written with commit so the flag is stored synchronously before the app-or-service page
        // reads it; without it the broadcast item stays hidden.
        RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferencesUtil.SPF_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(ModeUtil.KEY_LINKAGE_MODE, true).commit();
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void broadcastTextIsTheTaskTheAutomationSaves() throws Exception {
        // The explicit Intent carries no extras, like a fresh start of the condition picker.
        CreateSmartSelectConditionActivity conditions = Robolectric.buildActivity(CreateSmartSelectConditionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateSmartSelectConditionActivity.class)).setup().get();
        // The timing condition is chosen by the item's text alone; the clicked view is passed as
        // null.
        AddActionItem timingItem = new AddActionItem();
        timingItem.setActionItemText(conditions.getString(R.string.device_timing));
        conditions.onItemClick(null, timingItem);
        BaseTimingCreateActivity timing = Robolectric.buildActivity(BaseTimingCreateActivity.class,
                shadowOf(conditions).getNextStartedActivity()).setup().get();
        // 7:30 is the condition's time; the right bar button confirms it and opens the task
        // picker.
        timing.onTimeChanged(null, 7, 30);
        timing.onBarRightClick(null);

        CreateSmartSelectTaskActivity tasks = Robolectric.buildActivity(CreateSmartSelectTaskActivity.class,
                shadowOf(timing).getNextStartedActivity()).setup().get();
        tasks.onItemClick(null, new AddActionItem(1, 11, 0, "app or service"));
        CreateSmartSelectApplicationAndServiceTaskActivity services = Robolectric.buildActivity(
                CreateSmartSelectApplicationAndServiceTaskActivity.class, shadowOf(tasks).getNextStartedActivity()).setup().get();
        // isShown needs the view and all its ancestors visible, so a hidden parent would fail this
        // too.
        assertTrue(services.findViewById(R.id.ctl_voice_call).isShown());
        services.findViewById(R.id.ctl_voice_call).performClick();
        Intent intent = shadowOf(services).getNextStartedActivity();
        assertEquals(MixPadExecutiveActionActivity.class.getName(), intent.getComponent().getClassName());

        // The broadcast editor is built from the started Intent, carrying the picker's extras.
        MixPadExecutiveActionActivity broadcast = Robolectric.buildActivity(MixPadExecutiveActionActivity.class, intent)
                .setup().get();
        // Lets pending work finish before the text field is filled.
        StandInHome.idle();
        EditText text = broadcast.findViewById(R.id.et_content);
        text.setText("Dinner is ready");
        // tv_operate confirms the text and starts the scene editor with it.
        broadcast.findViewById(R.id.tv_operate).performClick();
        intent = shadowOf(broadcast).getNextStartedActivity();
        assertEquals(IntelligentSceneManagerActivity.class.getName(), intent.getComponent().getClassName());

        IntelligentSceneManagerActivity editor = Robolectric.buildActivity(IntelligentSceneManagerActivity.class, intent)
                .setup().get();
        StandInHome.idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        editor.findViewById(R.id.btn_save).performClick();
        // Picks the first received request with cmd 164; a null result fails the next line with
        // the server's full received list.
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 164);
        assertNotNull("no automation reached the server: " + StandInHome.server().getReceived(), sent);
        // The first output is the only task on this path.
        JSONObject output = sent.getJSONArray("linkageOutputList").getJSONObject(0);
        assertEquals("tts play", output.getString("order"));
        // The exact text typed is what the output carries as its action name.
        assertEquals("Dinner is ready", output.getString("actionName"));
        assertEquals(mixpad, output.getString("deviceId"));
    }
}
