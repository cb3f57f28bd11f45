/*
 * Three scenes are put in the server's scene table before login. run sends startScene for one
 * scene and blocks until the server holds the expected number of cmd 197 requests for it, so each
 * run is counted before the next and before newCommonScene is asked. Movie (…01) is run twice,
 * Dinner (…02) once and Away (…03) never.
 */
package com.zenlavex.homemate.flutter.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.flutter.FlutterSide;
import com.zenlavex.homemate.util.JsonUtil2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The Flutter home runs scenes (scene_manage/startScene), then asks scene_manage/newCommonScene
 * for the family's most run scenes (cmd 363): the scene run twice comes first, the scene never run
 * is not among them.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterCommonSceneTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    /**
     * All rows share family, room, flags and timestamps, so the scenes differ only in number and
     * name, and their order in the answer has to come from how often each was run.
     */
    private static JSONObject scene(String sceneNo, String name, long now) throws Exception {
        return new JSONObject().put("sceneNo", sceneNo).put("sceneName", name).put("sceneId", 1)
                .put("familyId", StandInHome.FAMILY_ID).put("roomId", StandInHome.ROOM_1).put("onOffFlag", 3).put("type", 0)
                .put("delFlag", 0).put("createTime", now).put("updateTime", now);
    }

    /**
     * runs is the running total of cmd 197 requests for this scene the server should hold after
     * this send, not the number of runs to make: 1 after a scene's first run, 2 after its second.
     */
    private static void run(String sceneNo, long serial, int runs) throws Exception {
        Map<String, Object> message = new HashMap<>();
        message.put("action", "startScene");
        message.put("serial", serial);
        message.put("sceneNo", sceneNo);
        FlutterSide.send("scene_manage", message);
        // waitFor returning false, because the count never reached runs, fails the test here.
        assertTrue(StandInHome.waitFor(() -> StandInHome.server().getReceived().stream()
                .filter(sent -> sent.optInt("cmd") == 197 && sceneNo.equals(sent.optString("sceneNo"))).count() == runs));
    }

    @Test
    public void theMostRunScenesComeFirst() throws Exception {
        StandInHome.start();
        long now = System.currentTimeMillis();
        StandInHome.server().addTableRows("scene", new JSONArray()
                .put(scene("sc000000000000000000000000000001", "Movie", now))
                .put(scene("sc000000000000000000000000000002", "Dinner", now))
                .put(scene("sc000000000000000000000000000003", "Away", now)));
        assertEquals(0, StandInHome.login());
        // Dinner runs first, so an order by earliest run would put it ahead of Movie; the expected
        // order follows the counts.
        run("sc000000000000000000000000000002", 1L, 1);
        run("sc000000000000000000000000000001", 2L, 1);
        run("sc000000000000000000000000000001", 3L, 2);

        Map<String, Object> message = new HashMap<>();
        message.put("action", "newCommonScene");
        message.put("serial", 41L);
        FlutterSide.send("scene_manage", message);
        Map<String, Object> reply = FlutterSide.awaitReply(41L);
        assertNotNull("no reply to newCommonScene", reply);
        JSONObject answer = new JSONObject(JsonUtil2.getMap("message", reply));
        assertEquals("newCommonScene", answer.getString("action"));
        JSONArray data = answer.getJSONArray("data");
        // Two entries: Away, never run, is left out.
        assertEquals(2, data.length());
        assertEquals("sc000000000000000000000000000001", data.getJSONObject(0).getString("id"));
        // times carries the run count: 2 for Movie.
        assertEquals(2, data.getJSONObject(0).getInt("times"));
        assertEquals("sc000000000000000000000000000002", data.getJSONObject(1).getString("id"));
    }
}
