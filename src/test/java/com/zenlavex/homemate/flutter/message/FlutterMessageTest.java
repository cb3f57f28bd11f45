/*
 * Each test builds a message map with action and serial, sends it under a namespace through
 * FlutterSide (send, or sendByFfi for the FFI path) and waits for the reply carrying the same
 * serial. A reply is a map with a namespace and a nested message map, whose action, errorCode and
 * data the tests read through JsonUtil2.getMap. StandInHome is started and logged in before every
 * test and stopped after it. Server rows a test adds therefore come after that login but before
 * the message that reads them.
 */
package com.zenlavex.homemate.flutter.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.ad.ADCache;
import com.zenlavex.homemate.dao.HomePageSortDao;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.JsonUtil2;
import com.zenlavex.homemate.sharedPreferences.UserCache;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Messages from the Flutter pages reach the app's handlers through the message channel and
 * through FFI, and the app answers them by serial.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterMessageTest {

    @Before
    public void setUp() throws Exception {
        // login returns 0 on success; the handlers are asked about the logged-in user's family, so
        // a failed login stops the test here rather than showing up later as a missing reply.
        StandInHome.start();
        assertEquals(0, StandInHome.login());
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * awaitReply matches a reply by this serial, and the serials differ across the tests here (7
     * to 15, and 90).
     */
    private static Map<String, Object> message(String action, long serial) {
        Map<String, Object> message = new HashMap<>();
        message.put("action", action);
        message.put("serial", serial);
        return message;
    }

    @Test
    public void familyListIsAnsweredWithItsActionAndTheFamilies() throws Exception {
        FlutterSide.send("family_manage", message("getFamilyList", 7L));

        Map<String, Object> reply = FlutterSide.awaitReply(7L);
        assertNotNull("no reply to getFamilyList", reply);
        assertEquals("family_manage", reply.get("namespace"));
        Map<String, Object> answer = JsonUtil2.getMap("message", reply);
        assertEquals("getFamilyList", answer.get("action"));
        // data is compared as its String form, so the check holds whatever shape the family list
        // takes, as long as FAMILY_NAME appears in it; the assertion message prints data on
        // failure.
        assertTrue(String.valueOf(answer.get("data")), String.valueOf(answer.get("data")).contains(StandInHome.FAMILY_NAME));
    }

    @Test
    public void tabItemsThroughFfiAreAnsweredThroughFfi() throws Exception {
        // The native library hands the serial on as text.
        Map<String, Object> message = message("getTabItems", 8L);
        // The Long serial is overwritten with the text "8", yet the reply is still awaited under
        // 8L, so the test passes only if the FFI path answers under the number 8.
        message.put("serial", "8");
        FlutterSide.sendByFfi("app_setting", message);

        Map<String, Object> reply = FlutterSide.awaitReply(8L);
        assertNotNull("no reply to getTabItems", reply);
        Map<String, Object> answer = JsonUtil2.getMap("message", reply);
        assertEquals("getTabItems", answer.get("action"));
        // errorCode 0 is the success value that the other tests here also expect.
        assertEquals(0, ((Number) answer.get("errorCode")).intValue());
    }

    @Test
    public void anActionNoHandlerKnowsGetsNoReply() throws Exception {
        // getFamilyLst matches no handler's action, unlike the getFamilyList sent next.
        FlutterSide.send("family_manage", message("getFamilyLst", 9L));
        FlutterSide.send("family_manage", message("getFamilyList", 90L));

        // Waiting for the reply to 90, sent after 9, gives the unknown action time to be answered
        // if it were going to be; only then is reply(9L) read, without waiting.
        assertNotNull("no reply to the known action sent after it", FlutterSide.awaitReply(90L));
        assertNull(FlutterSide.reply(9L));
    }

    @Test
    public void theMallAsksWhetherToShowTheStoreByTheStoreTabRule() throws Exception {
        // A Chinese phone whose cached ad info targets the user: the ad rule would show the store,
        // the store tab's rule (no store tab here) does not.
        Locale locale = Locale.getDefault();
        // Locale.setDefault is process-wide, so the old locale is restored in finally, which keeps
        // later tests from running in Chinese.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        try {
            Context context = ViHomeProApp.getAppContext();
            // The ad info is keyed by the current user's id, so it has to follow the login in
            // setUp.
            ADCache.saveADInfo(context, UserCache.getCurrentUserId(context), "{\"target\":true}");
            FlutterSide.send("mall", message("requestEnableShowStore", 10L));

            Map<String, Object> reply = FlutterSide.awaitReply(10L);
            assertNotNull("no reply to requestEnableShowStore", reply);
            Map<String, Object> data = JsonUtil2.getMap("data", JsonUtil2.getMap("message", reply));
            // Boolean.FALSE, not null, is expected, so a reply that lacks isShow fails here too.
            assertEquals(Boolean.FALSE, data.get("isShow"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void familyConfigIsReadForTheCurrentFamily() throws Exception {
        // The row is tied to the logged-in user, FAMILY_ID and ROOM_1, and its updateTimeSec of
        // 1700000000 is the value read back from HomePageSortDao at the end.
        StandInHome.server().addTableRows("familyConfig", new JSONArray().put(new JSONObject().put("dataId", "c1")
                .put("userId", StandInHome.userId()).put("familyId", StandInHome.FAMILY_ID).put("itemId", StandInHome.ROOM_1)
                .put("type", "room").put("number", 1).put("updateTimeSec", 1700000000).put("delFlag", 0)));
        FlutterSide.send("family_manage", message("readFamilyConfig", 11L));

        Map<String, Object> reply = FlutterSide.awaitReply(11L);
        assertNotNull("no reply to readFamilyConfig", reply);
        assertEquals(0, ((Number) JsonUtil2.getMap("message", reply).get("errorCode")).intValue());
        // awaitRequest waits for a request the app sent to a path ending in
        // family/config/queryByTime; its familyId and userId must be the current family's and
        // user's.
        JSONObject query = StandInHome.awaitRequest(r -> r.optString("path").endsWith("family/config/queryByTime"));
        assertEquals(StandInHome.FAMILY_ID, query.optString("familyId"));
        assertEquals(StandInHome.userId(), query.optString("userId"));
        // The latest local update time equals the row's updateTimeSec, which shows the server's
        // row was stored locally and not only requested.
        assertEquals(1700000000, new HomePageSortDao().getLatestUpdateTime(StandInHome.userId(), StandInHome.FAMILY_ID));
    }

    @Test
    public void theMusicPageHearsOfTheMixPadsFavouriteSongs() throws Exception {
        // two songs in the favourite list of the family's MixPad (its hub), none in another MixPad's
        JSONArray songs = new JSONArray();
        for (String title : new String[]{"Morning", "Evening"}) {
            songs.put(new JSONObject().put("favoriteMusicId", "fm-" + title).put("favoriteId", StandInHome.HUB_UID).put("type", 3)
                    .put("musicId", "m-" + title).put("title", title).put("source", 1));
        }
        StandInHome.server().addTableRows("music", songs);
        // The second uid has no rows in the music table, so the expected hasSong flips with i:
        // true for i 0 (HUB_UID), false for i 1.
        String[] uids = {StandInHome.HUB_UID, "b0b1c2d3e4f5"};
        for (int i = 0; i < uids.length; i++) {
            // Serials 12 and 13, one per uid.
            Map<String, Object> message = message("hasFavouriteMusic", 12L + i);
            message.put("uid", uids[i]);
            FlutterSide.send("music_control", message);

            Map<String, Object> reply = FlutterSide.awaitReply(12L + i);
            assertNotNull("no reply to hasFavouriteMusic", reply);
            // The uid is the assertion message, so a failure names the device; i == 0 autoboxes to
            // a Boolean and is compared with the reply's hasSong.
            assertEquals(uids[i], i == 0, JsonUtil2.getMap("message", reply).get("hasSong"));
        }
    }

    @Test
    public void limitStatusIsTheCurrentFamilys() throws Exception {
        // A second family id, present only in the server rows and never logged into.
        String other = "f0000000000000000000000000000002";
        StandInHome.server().addTableRows("familyLimitStatus", new JSONArray()
                .put(new JSONObject().put("familyId", other).put("limited", true))
                .put(new JSONObject().put("familyId", StandInHome.FAMILY_ID).put("limited", false)));
        FlutterSide.send("family_manage", message("queryLimitStatus", 14L));

        Map<String, Object> reply = FlutterSide.awaitReply(14L);
        assertNotNull("no reply to queryLimitStatus", reply);
        Map<String, Object> data = JsonUtil2.getMap("data", JsonUtil2.getMap("message", reply));
        // familyId in data shows which row was picked: the current family's (limited false), not
        // the first row listed (limited true).
        assertEquals(StandInHome.FAMILY_ID, data.get("familyId"));
        assertEquals(Boolean.FALSE, data.get("limited"));

        // only other families' status held: none for this one
        StandInHome.server().addTableRows("familyLimitStatus", new JSONArray()
                .put(new JSONObject().put("familyId", other).put("limited", true))
                .put(new JSONObject().put("familyId", "f0000000000000000000000000000003").put("limited", false)));
        // ClickUtil's recorded click time is reset so that the time of the first queryLimitStatus
        // does not count against the second, which is sent right after it.
        ClickUtil.resetClickTime();
        FlutterSide.send("family_manage", message("queryLimitStatus", 15L));
        reply = FlutterSide.awaitReply(15L);
        assertNotNull("no reply to queryLimitStatus", reply);
        // The expected null holds only if the second addTableRows replaced the earlier rows, since
        // those held a row for FAMILY_ID.
        assertNull(JsonUtil2.getMap("data", JsonUtil2.getMap("message", reply)).get("familyId"));
    }
}
