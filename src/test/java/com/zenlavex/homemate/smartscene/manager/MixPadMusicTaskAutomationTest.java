/*
 * Walks, under Robolectric, one user path from a new automation to a saved MixPad music task: a
 * timing condition, the task picker, the app-or-service page, the music binding page and the scene
 * editor's save. Each screen is built from the Intent its predecessor started, so the steps only
 * work in this order. StandInHome provides the logged-in family, the MixPad and a server whose
 * received requests the test reads back. FlutterSide supplies the Dart answer to the membership
 * query.
 */
package com.zenlavex.homemate.smartscene.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.device.HopeMusic.BindMusicActivity;
import com.zenlavex.homemate.device.timing.BaseTimingCreateActivity;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.util.ClickUtil;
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
 * An automation whose task is MixPad music (task type 16): with MainActivity's Flutter home
 * running, the task picker's "app or service" page asks Flutter (requestMusicVipAlert) and opens
 * the music binding only on a true answer; the chosen "play" is saved as a "song control" output
 * to the MixPad.
 */
@RunWith(RobolectricTestRunner.class)
public class MixPadMusicTaskAutomationTest {

    /**
     * Method channel shared by both sides: the test stubs Flutter's answers on it and counts the
     * messages native code sends over it.
     */
    private static final String CHANNEL = "HomeMateMethodChannel";

    /**
     * Device id returned by addDevice, later matched against the saved output's deviceId.
     */
    private String mixpad;

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
        mixpad = StandInHome.addDevice(114, "MixPad", StandInHome.ROOM_1);
        // A result of 0 counts as a successful login; any other code fails setup before a screen
        // is built.
        assertEquals(0, StandInHome.login());
        // commit writes synchronously, so the mode flag is stored before any page below reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferencesUtil.SPF_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(ModeUtil.KEY_LINKAGE_MODE, true).commit();
        // setup drives create, start and resume, leaving MainActivity's Flutter home running for
        // the membership query.
        Robolectric.buildActivity(MainActivity.class).setup();
        StandInHome.idle();
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void musicTaskOpensOnFlutterAllowingItAndIsSavedAsSongControl() throws Exception {
        // The chain starts at the condition picker with an explicit Intent, with no extras.
        CreateSmartSelectConditionActivity conditions = Robolectric.buildActivity(CreateSmartSelectConditionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateSmartSelectConditionActivity.class)).setup().get();
        // Only the item's text is set; the picker is handed an item labelled as the timing
        // condition, with a null view.
        AddActionItem timingItem = new AddActionItem();
        timingItem.setActionItemText(conditions.getString(R.string.device_timing));
        conditions.onItemClick(null, timingItem);
        // The timing page is built from the Intent the picker started, so it gets whatever extras
        // the picker put there.
        BaseTimingCreateActivity timing = Robolectric.buildActivity(BaseTimingCreateActivity.class,
                shadowOf(conditions).getNextStartedActivity()).setup().get();
        // 7:30 becomes the condition's time; the right bar button confirms it and starts the task
        // picker.
        timing.onTimeChanged(null, 7, 30);
        timing.onBarRightClick(null);

        CreateSmartSelectTaskActivity tasks = Robolectric.buildActivity(CreateSmartSelectTaskActivity.class,
                shadowOf(timing).getNextStartedActivity()).setup().get();
        tasks.onItemClick(null, new AddActionItem(1, 11, 0, "app or service"));
        CreateSmartSelectApplicationAndServiceTaskActivity services = Robolectric.buildActivity(
                CreateSmartSelectApplicationAndServiceTaskActivity.class, shadowOf(tasks).getNextStartedActivity()).setup().get();

        // Flutter refuses (no membership): nothing opens
        FlutterSide.answerMethod(CHANNEL, "requestMusicVipAlert", false);
        ClickUtil.resetClickTime(); // taps apart, past the fast-click guard (wall-clock time)
        services.findViewById(R.id.ctl_music).performClick();
        StandInHome.idle();
        // One sent message shows the tap reached Flutter exactly once, even though the answer was
        // a refusal.
        assertEquals(1, FlutterSide.engine().getDartExecutor().getSentMessages(CHANNEL).size());
        // No started Intent means the false answer opened nothing.
        assertNull(shadowOf(services).getNextStartedActivity());

        FlutterSide.answerMethod(CHANNEL, "requestMusicVipAlert", true);
        // Reset again: without it, the second tap could fall inside the guard and be dropped, and
        // nothing would open.
        ClickUtil.resetClickTime();
        services.findViewById(R.id.ctl_music).performClick();
        StandInHome.idle();
        Intent intent = shadowOf(services).getNextStartedActivity();
        assertNotNull("the music task did not open", intent);
        assertEquals(BindMusicActivity.class.getName(), intent.getComponent().getClassName());

        BindMusicActivity music = Robolectric.buildActivity(BindMusicActivity.class, intent).setup().get();
        // tv_play picks play; the back press, not a save button, is what sends the choice on to
        // the scene editor.
        music.findViewById(R.id.tv_play).performClick();
        music.onBackPressed();
        intent = shadowOf(music).getNextStartedActivity();
        assertEquals(IntelligentSceneManagerActivity.class.getName(), intent.getComponent().getClassName());

        IntelligentSceneManagerActivity editor = Robolectric.buildActivity(IntelligentSceneManagerActivity.class, intent)
                .setup().get();
        StandInHome.idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        editor.findViewById(R.id.btn_save).performClick();
        // Waits for the first received request whose cmd is 164; null means none arrived, and the
        // message then lists everything the server did receive.
        JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 164);
        assertNotNull("no automation reached the server: " + StandInHome.server().getReceived(), sent);
        // Index 0 is the single task added along this path.
        JSONObject output = sent.getJSONArray("linkageOutputList").getJSONObject(0);
        assertEquals("song control", output.getString("order"));
        assertEquals(1, output.getInt("value1"));
        assertEquals(2, output.getInt("value2"));
        assertEquals(mixpad, output.getString("deviceId"));
    }
}
