/*
 * Starts StandInHome before each test and stops it after. The test puts one scene in ROOM_1 on the
 * server and logs in, then sends roomScene for ROOM_1 on scene_manage and waits for the reply with
 * serial 31. The reply is checked for its namespace and its action, and for the scene's name,
 * Movie, appearing in its data.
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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The Flutter home asks scene_manage/roomScene for the scenes of a room.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterSceneHandlerTest {

    @Before
    public void setUp() throws Exception {
        StandInHome.start();
    }

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void roomScenesAreAnsweredOnSceneManage() throws Exception {
        long now = System.currentTimeMillis();
        // a scene kept in its room (onOffFlag 3, type 0), not placed by its binds
        StandInHome.server().addTableRows("scene", new JSONArray().put(new JSONObject()
                .put("sceneNo", "sc000000000000000000000000000001").put("sceneName", "Movie")
                .put("familyId", StandInHome.FAMILY_ID).put("roomId", StandInHome.ROOM_1).put("onOffFlag", 3).put("type", 0)
                .put("delFlag", 0).put("createTime", now).put("updateTime", now)));
        // Login comes after the row is added, so the scene is among what the app receives at
        // login.
        assertEquals(0, StandInHome.login());

        Map<String, Object> message = new HashMap<>();
        message.put("action", "roomScene");
        message.put("serial", 31L);
        // roomId selects the room; the scene row is placed in the same ROOM_1.
        message.put("roomId", StandInHome.ROOM_1);
        FlutterSide.send("scene_manage", message);

        Map<String, Object> reply = FlutterSide.awaitReply(31L);
        assertNotNull("no reply to roomScene", reply);
        assertEquals("scene_manage", reply.get("namespace"));
        Map<String, Object> answer = JsonUtil2.getMap("message", reply);
        assertEquals("roomScene", answer.get("action"));
        // data is checked as text for the name, so the test does not depend on how the scene
        // entries are shaped.
        assertTrue(String.valueOf(answer.get("data")), String.valueOf(answer.get("data")).contains("Movie"));
    }
}
