/*
 * Runs under the zh-rCN locale, goes from personal settings to message settings, taps the
 * superUserItemView row and inspects the page Intent that tap starts. setUp adds two devices of
 * type 114, gives each its own uid and logs in. Before login it seeds a voice white-list row for
 * the first uid only. The test reads the named lists from that Intent's parameters to see where
 * each device was placed.
 */
package com.zenlavex.homemate.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.user.PersonalSettingActivity;
import com.zenlavex.homemate.util.ActivityTool;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

/**
 * The account mode of the message settings (the app in Chinese): a MixPad whose voice white list
 * the server holds as set up lately goes to the page's set-up list ("notSupported", as the app
 * names it), one it holds nothing for to the timed-out list ("blackList") (cmd 371).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class VoiceAccountModeTest {

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
        // setOwnUid ties each device to the uid that white-list rows refer to. Only c0ffee000001
        // gets a row, so the two devices differ only in that respect.
        StandInHome.setOwnUid(StandInHome.addDevice(114, "Living MixPad", StandInHome.ROOM_1), "c0ffee000001");
        StandInHome.setOwnUid(StandInHome.addDevice(114, "Bedroom MixPad", StandInHome.ROOM_2), "c0ffee000002");
        // The value is in seconds, so the row was created and updated 3600 seconds, one hour,
        // before the test.
        long now = System.currentTimeMillis() / 1000;
        StandInHome.server().addTableRows("voiceWhiteList", new JSONArray().put(new JSONObject().put("uid", "c0ffee000001")
                .put("status", 1).put("createTime", now - 3600).put("updateTime", now - 3600).put("delFlag", 0)));
        assertEquals(0, StandInHome.login());
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void setUpMixPadIsListedAsSetUp() throws Exception {
        FlutterSide.openNativePage(PersonalSettingActivity.class.getName(), null);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity personal = Robolectric.buildActivity(PersonalSettingActivity.class, open).setup().get();
        personal.findViewById(R.id.messageSettingItemView).performClick();
        Intent settings = shadowOf(personal).getNextStartedActivity();
        MessageSettingActivity messages = Robolectric.buildActivity(MessageSettingActivity.class, settings).setup().get();
        messages.findViewById(R.id.superUserItemView).performClick();

        // The page is not started at the moment of the click, so the test polls until a started
        // Intent is queued.
        assertTrue(StandInHome.waitFor(() -> shadowOf(messages).peekNextStartedActivity() != null));
        Intent page = shadowOf(messages).getNextStartedActivity();
        // EXTRA_URL names the route to open. EXTRA_URL_PARAM carries the device lists as a
        // serialized Map keyed by list name.
        assertEquals("accountModePage", page.getStringExtra(ActivityTool.EXTRA_URL));
        Map<?, ?> lists = (Map<?, ?>) page.getSerializableExtra(ActivityTool.EXTRA_URL_PARAM);
        // String.valueOf turns a missing key into "null", so a missing list fails the contains
        // check instead of throwing. The whole map is printed on failure.
        assertTrue(lists.toString(), String.valueOf(lists.get("notSupported")).contains("Living MixPad"));
        assertFalse(lists.toString(), String.valueOf(lists.get("notSupported")).contains("Bedroom MixPad"));
        assertTrue(lists.toString(), String.valueOf(lists.get("blackList")).contains("Bedroom MixPad"));
    }
}
