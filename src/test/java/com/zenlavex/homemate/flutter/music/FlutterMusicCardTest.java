/*
 * Both tests start StandInHome, add a device and server rows and only then log in, then talk to
 * the music_control namespace. The first test goes through ask, which fills in action, serial and
 * the hub uid, waits for the reply by serial and returns its message map. The second sends one
 * play message and inspects the request the app sends on. There is no @Before, because each test's
 * rows have to be in place before login; tearDown stops StandInHome after each test.
 */
package com.zenlavex.homemate.flutter.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.util.JsonUtil2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The MixPad music card of the Flutter home (namespace music_control), against the stand-in's
 * music service: the status of a MixPad on the maker's music offer whose service expired is
 * answered once the discount query (music/discount) tells its Migu days; two songs added to its
 * favourites are listed, the same song again is refused, and a removed one leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterMusicCardTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * fields are copied first, so the action, serial and uid set here win over any same keys in
     * them; a missing reply fails with the action's name.
     */
    private static Map<String, Object> ask(String action, long serial, Map<String, Object> fields) throws Exception {
        Map<String, Object> message = new HashMap<>(fields);
        message.put("action", action);
        message.put("serial", serial);
        message.put("uid", StandInHome.HUB_UID);
        FlutterSide.send("music_control", message);
        Map<String, Object> reply = FlutterSide.awaitReply(serial);
        assertNotNull("no reply to " + action, reply);
        return JsonUtil2.getMap("message", reply);
    }

    /**
     * Each song is nested under musicInfo; the action spellings used with it (addFaveriteMusic,
     * getFavoriteMusics, deleteFaveriteMusic) are the ones this test expects answered.
     */
    private static Map<String, Object> song(String musicId, String title) {
        Map<String, Object> song = new HashMap<>();
        song.put("musicId", musicId);
        song.put("title", title);
        Map<String, Object> fields = new HashMap<>();
        fields.put("musicInfo", song);
        return fields;
    }

    /**
     * Page 0 with 20 per page, more than the two songs added, so one page lists them all.
     */
    private static Map<String, Object> firstPage() {
        Map<String, Object> page = new HashMap<>();
        page.put("pageIndex", 0);
        page.put("pageCount", 20);
        return page;
    }

    /**
     * Expects data to be a list of maps; any other shape of data fails with a ClassCastException.
     */
    private static List<Object> titles(Map<String, Object> answer) {
        List<Object> titles = new ArrayList<>();
        for (Object music : (List<?>) answer.get("data")) {
            titles.add(((Map<?, ?>) music).get("title"));
        }
        return titles;
    }

    @Test
    public void statusIsAnsweredAndFavouritesAreAddedAndRemoved() throws Exception {
        StandInHome.start();
        StandInHome.addDevice(114, "Hall MixPad", StandInHome.ROOM_1);
        StandInHome.server().addTableRows("deviceSetting", new JSONArray().put(new JSONObject()
                .put("deviceId", StandInHome.HUB_UID).put("paramId", "funcConfig").put("paramType", 1).put("delFlag", 0)
                .put("paramValue", "zenlavex")));
        // endTimeSec set one hour (3600 s) before now puts the service's end in the past; status 2
        // is what the status reply is expected to carry back.
        StandInHome.server().addTableRows("musicStatus", new JSONArray().put(new JSONObject()
                .put("uid", StandInHome.HUB_UID).put("status", 2).put("extraPayStatus", -1).put("extraPayEndTimeSec", -1).put("endTimeSec", System.currentTimeMillis() / 1000 - 3600)));
        // Keyed by the hub's uid, as the musicStatus row is.
        StandInHome.server().addTableRows("musicDiscount", new JSONArray().put(new JSONObject()
                .put("uid", StandInHome.HUB_UID).put("miguDays", 30)));
        // Login comes after the rows, so whatever is read at login already includes them.
        assertEquals(0, StandInHome.login());

        Map<String, Object> status = ask("queryMusicServiceStatus", 21L, new HashMap<>());
        assertEquals(0, ((Number) status.get("errorCode")).intValue());
        // data is a list with one entry per device; the first entry's status must be the row's 2.
        assertEquals(2, ((Number) ((Map<?, ?>) ((List<?>) status.get("data")).get(0)).get("status")).intValue());

        Map<String, Object> added = ask("addFaveriteMusic", 22L, song("m-1", "Morning"));
        assertEquals(0, ((Number) added.get("errorCode")).intValue());
        assertEquals(0, ((Number) ask("addFaveriteMusic", 23L, song("m-2", "Evening")).get("errorCode")).intValue());
        // Both adds returned errorCode 0, so the first page lists two titles.
        assertEquals(2, titles(ask("getFavoriteMusics", 24L, firstPage())).size());
        // the same song once more: the page is told it failed
        assertEquals(1, ((Number) ask("addFaveriteMusic", 25L, song("m-1", "Morning")).get("errorCode")).intValue());

        Map<String, Object> remove = new HashMap<>();
        remove.put("musicId", "m-1");
        // The favoriteMusicId is taken from the first add's reply data, so the removal uses the id
        // the server assigned to Morning.
        remove.put("favoriteMusicId", ((Map<?, ?>) added.get("data")).get("favoriteMusicId"));
        assertEquals(0, ((Number) ask("deleteFaveriteMusic", 26L, remove).get("errorCode")).intValue());
        // Read again after the delete: of Morning and Evening only Evening (m-2) is left.
        List<Object> left = titles(ask("getFavoriteMusics", 27L, firstPage()));
        assertEquals(1, left.size());
        assertEquals("Evening", left.get(0));
    }

    @Test
    public void playResumesTheMixPadMusic() throws Exception {
        StandInHome.start();
        StandInHome.addDevice(114, "Hall MixPad", StandInHome.ROOM_1);
        // No extra rows are added here: play needs only the hub device and the login.
        assertEquals(0, StandInHome.login());

        Map<String, Object> message = new HashMap<>();
        message.put("action", "play");
        message.put("serial", 31L);
        message.put("uid", StandInHome.HUB_UID);
        FlutterSide.send("music_control", message);
        // awaitRequest matches on the whole request text containing "song control"; value1 is then
        // read at the request's top level.
        JSONObject sent = StandInHome.awaitRequest(request -> request.toString().contains("song control"));
        assertNotNull("no song control sent", sent);
        // value1 4 resumes the song; pause would send value1 0 under "data"
        assertEquals(4, sent.optInt("value1", -1));
    }
}
