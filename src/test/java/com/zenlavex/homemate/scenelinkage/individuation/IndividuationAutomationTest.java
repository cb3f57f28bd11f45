/*
 * Walks the MixPad individuation flow under Robolectric against StandInHome, which setUp starts
 * with one device added before login and tearDown stops. Each test chains screens by hand: it
 * takes the intent a screen started from its shadow and builds the next activity from it. For
 * result requests it hands the child's result code and intent back with receiveResult. A save is
 * checked by waiting for the request with cmd 164 and reading its condition and output lists.
 * writeAndReturn is the shared step that fills in the phrase page and returns its result to
 * whichever screen asked for it.
 */
package com.zenlavex.homemate.scenelinkage.individuation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.smartscene.manager.AddActionItem;
import com.zenlavex.homemate.smartscene.manager.AddSmartSelectApplicationAndServiceTaskActivity;
import com.zenlavex.homemate.smartscene.manager.AddSmartSelectTaskActivity;
import com.zenlavex.homemate.smartscene.manager.IntelligentSceneManagerActivity;
import com.zenlavex.homemate.smartscene.manager.MixPadExecutiveActionActivity;
import com.zenlavex.homemate.smartscene.manager.MixPadVoiceAnnouncementsFragment;
import com.zenlavex.homemate.util.ModeUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * A MixPad's custom replies (individuation): the MixPad's individuation page opens the automation
 * editor in its individuation mode, whose "add" opens the phrase editor for that MixPad, and whose
 * task button opens the task picker in that mode.
 */
@RunWith(RobolectricTestRunner.class)
public class IndividuationAutomationTest {

    /**
     * Device id returned by addDevice, used both to look up the device passed in the start intent
     * and as the deviceId expected in the sent request.
     */
    private String mixpad;

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
        mixpad = StandInHome.addDevice(114, "MixPad", StandInHome.ROOM_1);
        assertEquals(0, StandInHome.login());
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void addOpensThePhraseEditorForTheMixPad() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), IndividuationActivity.class);
        start.putExtra("device", DeviceDao2.getInstance().findByDeviceId(mixpad));
        IndividuationActivity page = Robolectric.buildActivity(IndividuationActivity.class, start).setup().get();
        StandInHome.idle();
        // onBarRightClick with a null view starts the editor. Robolectric does not launch started
        // activities, so the editor is built from the intent recorded on the page's shadow.
        page.onBarRightClick(null);
        IntelligentSceneManagerActivity editor = Robolectric.buildActivity(IntelligentSceneManagerActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        StandInHome.idle();

        editor.findViewById(R.id.tv_add_individuation).performClick();
        // The phrase page must be a result request. The asserts pin its class, the fragment class
        // name under executive_action_CLS_KEY, the value 3 under executive_action_key and request
        // code 15.
        ShadowActivity.IntentForResult phrase = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MixPadExecutiveActionActivity.class.getName(), phrase.intent.getComponent().getClassName());
        assertEquals(MixPadVoiceAnnouncementsFragment.class.getName(), phrase.intent.getStringExtra("executive_action_CLS_KEY"));
        assertEquals(3, phrase.intent.getIntExtra("executive_action_key", 0));
        assertEquals(15, phrase.requestCode);
    }

    @Test
    public void phraseAddedToATemplateIsSavedWithIt() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), IndividuationActivity.class);
        start.putExtra("device", DeviceDao2.getInstance().findByDeviceId(mixpad));
        IndividuationActivity individuation = Robolectric.buildActivity(IndividuationActivity.class, start).setup().get();
        StandInHome.idle();
        ListView templates = individuation.findViewById(R.id.listView);
        // ListView children exist only after populateItems, so getChildAt(0) reads the first
        // template row, whose button opens the editor for that template.
        shadowOf(templates).populateItems();
        templates.getChildAt(0).findViewById(R.id.button).performClick();
        IntelligentSceneManagerActivity editor = Robolectric.buildActivity(IntelligentSceneManagerActivity.class,
                shadowOf(individuation).getNextStartedActivity()).setup().get();
        StandInHome.idle();
        // This test uses tv_continue_add_individuation, while the other tests use
        // tv_add_individuation.
        editor.findViewById(R.id.tv_continue_add_individuation).performClick();
        ShadowActivity.IntentForResult phrase = shadowOf(editor).getNextStartedActivityForResult();
        MixPadExecutiveActionActivity writer = Robolectric.buildActivity(MixPadExecutiveActionActivity.class, phrase.intent)
                .setup().get();
        StandInHome.idle();
        ((EditText) writer.findViewById(R.id.et_content)).setText("Good night");
        // tv_operate sets the writer's result. receiveResult then passes that code and intent to
        // the editor against the original request intent, as a return from the writer would.
        writer.findViewById(R.id.tv_operate).performClick();
        StandInHome.idle();
        shadowOf(editor).receiveResult(phrase.intent, shadowOf(writer).getResultCode(), shadowOf(writer).getResultIntent());
        StandInHome.idle();

        // Moves the clock one second so that the save does not run at the same clock time as the
        // steps above; the other save test does the same.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        editor.findViewById(R.id.btn_save).performClick();
        // awaitRequest looks for a received request whose cmd is 164. If none arrives, the assert
        // message lists everything the server received.
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 164);
        assertNotNull("no automation reached the server: " + StandInHome.server().getReceived(), sent);
        JSONArray conditions = sent.getJSONArray("linkageConditionList");
        // The last condition is read, so any template conditions ahead of the added phrase do not
        // affect the check.
        JSONObject added = conditions.getJSONObject(conditions.length() - 1);
        assertEquals("Good night", added.getString("authorizedId"));
        assertEquals(mixpad, added.getString("deviceId"));
        assertEquals("tts play", sent.getJSONArray("linkageOutputList").getJSONObject(0).getString("order"));
        // the server's answer reaches the editor, which closes, before the next test's app start
        assertTrue(StandInHome.waitFor(editor::isFinishing));
    }

    /** Writes text on the MixPad's text page opened by a result request and returns its result to the opener. */
    private static void writeAndReturn(Activity opener, ShadowActivity.IntentForResult request, String text) {
        // The writer is built from the request's own intent, and the result goes back under that
        // same intent, which keeps the opener's matching of request and result intact.
        MixPadExecutiveActionActivity writer = Robolectric.buildActivity(MixPadExecutiveActionActivity.class, request.intent)
                .setup().get();
        StandInHome.idle();
        ((EditText) writer.findViewById(R.id.et_content)).setText(text);
        writer.findViewById(R.id.tv_operate).performClick();
        StandInHome.idle();
        shadowOf(opener).receiveResult(request.intent, shadowOf(writer).getResultCode(), shadowOf(writer).getResultIntent());
        StandInHome.idle();
    }

    /**
     * A new custom reply from the nav bar: a phrase, then a task from the task picker (app or
     * service -> voice broadcast on this MixPad); saving sends both in cmd 164.
     */
    @Test
    public void newReplyGetsItsTaskFromTheTaskPicker() throws Exception {
        // Stores true under KEY_LINKAGE_MODE in the app's preferences before the page opens.
        // commit writes at once, so the value is in place before setup reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferencesUtil.SPF_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(ModeUtil.KEY_LINKAGE_MODE, true).commit();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), IndividuationActivity.class);
        start.putExtra("device", DeviceDao2.getInstance().findByDeviceId(mixpad));
        IndividuationActivity page = Robolectric.buildActivity(IndividuationActivity.class, start).setup().get();
        StandInHome.idle();
        page.onBarRightClick(null);
        IntelligentSceneManagerActivity editor = Robolectric.buildActivity(IntelligentSceneManagerActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        StandInHome.idle();
        editor.findViewById(R.id.tv_add_individuation).performClick();
        writeAndReturn(editor, shadowOf(editor).getNextStartedActivityForResult(), "Good night");

        // btnAddAction starts the task picker for a result. The chain goes picker, then services
        // page, then writer, and results come back in reverse: writer to services, services to
        // picker, picker to editor.
        editor.findViewById(R.id.btnAddAction).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // a copy: the picker re-targets its own intent to the next page, as it would its parcelled copy
        AddSmartSelectTaskActivity tasks = Robolectric.buildActivity(AddSmartSelectTaskActivity.class, new Intent(pick.intent))
                .setup().get();
        // onItemClick is called directly with a null view and an AddActionItem built as (1, 11, 0,
        // label), which makes the picker start the app-or-service page for a result.
        tasks.onItemClick(null, new AddActionItem(1, 11, 0, "app or service"));
        ShadowActivity.IntentForResult service = shadowOf(tasks).getNextStartedActivityForResult();
        AddSmartSelectApplicationAndServiceTaskActivity services = Robolectric.buildActivity(
                AddSmartSelectApplicationAndServiceTaskActivity.class, service.intent).setup().get();
        // ctl_voice_call makes the services page start the writer for the broadcast text, which
        // writeAndReturn fills with "Sleep well".
        services.findViewById(R.id.ctl_voice_call).performClick();
        writeAndReturn(services, shadowOf(services).getNextStartedActivityForResult(), "Sleep well");
        shadowOf(tasks).receiveResult(service.intent, shadowOf(services).getResultCode(), shadowOf(services).getResultIntent());
        shadowOf(editor).receiveResult(pick.intent, shadowOf(tasks).getResultCode(), shadowOf(tasks).getResultIntent());
        StandInHome.idle();

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        editor.findViewById(R.id.btn_save).performClick();
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 164);
        assertNotNull("no automation reached the server: " + StandInHome.server().getReceived(), sent);
        // The reply is new and holds one phrase, so its phrase is condition 0. The output carries
        // the task text as actionName and the MixPad as deviceId.
        assertEquals("Good night", sent.getJSONArray("linkageConditionList").getJSONObject(0).getString("authorizedId"));
        JSONObject output = sent.getJSONArray("linkageOutputList").getJSONObject(0);
        assertEquals("tts play", output.getString("order"));
        assertEquals("Sleep well", output.getString("actionName"));
        assertEquals(mixpad, output.getString("deviceId"));
        assertTrue(StandInHome.waitFor(editor::isFinishing));
    }
}
