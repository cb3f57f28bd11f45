/*
 * Needs no seeded rows, only a login, after which the test walks four pages, each built from the
 * intent its predecessor started. Condition and task picks are made by calling onItemClick with
 * hand-built AddActionItem objects rather than by tapping list rows. The text typed on the
 * notification page travels through the started intents to the scene editor. The test then reads
 * that text back from the first sceneBindList entry of the cmd 194 request.
 */
package com.zenlavex.homemate.smartscene.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.device.bind.SelectNotificationActivity;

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
 * A scene whose task is a notification: the condition picker's manual item, then the task
 * picker's "app or service" page and the notification page; the text written there is the scene's
 * task, and saving adds the scene (cmd 191) and sends the notification for it.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneNotificationTaskTest {

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
        assertEquals(0, StandInHome.login());
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void writtenNotificationIsTheTaskTheSceneSaves() throws Exception {
        // A plain intent with no extras opens the condition picker as a fresh start.
        CreateSmartSelectConditionActivity conditions = Robolectric.buildActivity(CreateSmartSelectConditionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateSmartSelectConditionActivity.class)).setup().get();
        // An empty item whose only text is the page's own scene string stands for the manual
        // choice.
        AddActionItem manualItem = new AddActionItem();
        manualItem.setActionItemText(conditions.getString(R.string.scene));
        conditions.onItemClick(null, manualItem);
        CreateSmartSelectTaskActivity tasks = Robolectric.buildActivity(CreateSmartSelectTaskActivity.class,
                shadowOf(conditions).getNextStartedActivity()).setup().get();
        // The arguments 1, 11, 0 and the label are passed as they stand; the next started activity
        // must be the app-or-service page.
        tasks.onItemClick(null, new AddActionItem(1, 11, 0, "app or service"));
        CreateSmartSelectApplicationAndServiceTaskActivity services = Robolectric.buildActivity(
                CreateSmartSelectApplicationAndServiceTaskActivity.class, shadowOf(tasks).getNextStartedActivity()).setup().get();
        // A real click on the notification row, which must start the notification page.
        services.findViewById(R.id.ctl_notification).performClick();
        Intent intent = shadowOf(services).getNextStartedActivity();
        assertEquals(SelectNotificationActivity.class.getName(), intent.getComponent().getClassName());

        SelectNotificationActivity notification = Robolectric.buildActivity(SelectNotificationActivity.class, intent)
                .setup().get();
        StandInHome.idle();
        ((EditText) notification.findViewById(R.id.et_notification_text)).setText("Lights out");
        // Confirms through the title bar with a null view; the written text must go on to the
        // editor.
        notification.onBarRightClick(null);
        intent = shadowOf(notification).getNextStartedActivity();
        assertEquals(IntelligentSceneManagerActivity.class.getName(), intent.getComponent().getClassName());

        IntelligentSceneManagerActivity editor = Robolectric.buildActivity(IntelligentSceneManagerActivity.class, intent)
                .setup().get();
        StandInHome.idle();
        // Moves the clock on by one second before Save, past the page's guard against fast taps.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        editor.findViewById(R.id.btn_save).performClick();
        // Filters on both cmd 194 and the custom notification text, so any other 194 request is
        // skipped.
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 194 && r.toString().contains("custom notification"));
        assertNotNull("the scene's notification did not reach the server: " + StandInHome.server().getReceived(), sent);
        assertEquals(194, sent.getInt("cmd"));
        // The first bind entry's actionName must carry the typed text exactly.
        assertEquals("Lights out", sent.getJSONArray("sceneBindList").getJSONObject(0).getString("actionName"));
    }
}
