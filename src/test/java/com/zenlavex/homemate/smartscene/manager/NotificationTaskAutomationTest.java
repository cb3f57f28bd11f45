package com.zenlavex.homemate.smartscene.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.device.bind.SelectNotificationActivity;
import com.zenlavex.homemate.device.timing.BaseTimingCreateActivity;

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
 * An automation whose task is a notification: after a time condition, the task picker's "app or
 * service" page opens the notification page, the text written there (once after a text the code
 * refuses) is the automation's task, and saving sends it as a "custom notification" output.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTaskAutomationTest {

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
        // 0 marks a successful login; anything else stops the test here.
        assertEquals(0, StandInHome.login());
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void writtenNotificationIsTheTaskTheAutomationSaves() throws Exception {
        // An explicit Intent with no extras opens the condition picker, the first page in the
        // chain.
        CreateSmartSelectConditionActivity conditions = Robolectric.buildActivity(CreateSmartSelectConditionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateSmartSelectConditionActivity.class)).setup().get();
        // The timing condition is chosen by its label alone, with a null view.
        AddActionItem timingItem = new AddActionItem();
        timingItem.setActionItemText(conditions.getString(R.string.device_timing));
        conditions.onItemClick(null, timingItem);
        BaseTimingCreateActivity timing = Robolectric.buildActivity(BaseTimingCreateActivity.class,
                shadowOf(conditions).getNextStartedActivity()).setup().get();
        // 7:30 is the condition's time; confirming it opens the task picker.
        timing.onTimeChanged(null, 7, 30);
        timing.onBarRightClick(null);

        CreateSmartSelectTaskActivity tasks = Robolectric.buildActivity(CreateSmartSelectTaskActivity.class,
                shadowOf(timing).getNextStartedActivity()).setup().get();
        tasks.onItemClick(null, new AddActionItem(1, 11, 0, "app or service"));
        CreateSmartSelectApplicationAndServiceTaskActivity services = Robolectric.buildActivity(
                CreateSmartSelectApplicationAndServiceTaskActivity.class, shadowOf(tasks).getNextStartedActivity()).setup().get();
        // The notification item needs no mode flag or Flutter answer to open its page.
        services.findViewById(R.id.ctl_notification).performClick();
        Intent intent = shadowOf(services).getNextStartedActivity();
        assertEquals(SelectNotificationActivity.class.getName(), intent.getComponent().getClassName());

        SelectNotificationActivity notification = Robolectric.buildActivity(SelectNotificationActivity.class, intent)
                .setup().get();
        // Pending work settles before the text field is used.
        StandInHome.idle();
        EditText text = notification.findViewById(R.id.et_notification_text);
        // a text the name check refuses keeps the page open
        text.setText("");
        notification.onBarRightClick(null);
        // An empty text starts no activity, so the page stays open.
        assertNull(shadowOf(notification).getNextStartedActivity());
        text.setText("Good morning");
        // The same button, with an accepted text, now starts the scene editor.
        notification.onBarRightClick(null);
        intent = shadowOf(notification).getNextStartedActivity();
        assertEquals(IntelligentSceneManagerActivity.class.getName(), intent.getComponent().getClassName());

        IntelligentSceneManagerActivity editor = Robolectric.buildActivity(IntelligentSceneManagerActivity.class, intent)
                .setup().get();
        StandInHome.idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        editor.findViewById(R.id.btn_save).performClick();
        // Takes the first received request with cmd 164; null fails the next line, which lists all
        // received requests.
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 164);
        assertNotNull("no automation reached the server: " + StandInHome.server().getReceived(), sent);
        // The notification is the only task, so it sits at index 0.
        JSONObject output = sent.getJSONArray("linkageOutputList").getJSONObject(0);
        assertEquals("custom notification", output.getString("order"));
        assertEquals("Good morning", output.getString("actionName"));
    }
}
