/*
 * Adds two scene rows, with sceneIds 1 and 2, and after login asks DeviceJsBridge.sceneControl to
 * run each in turn. For each scene it waits for the server to receive a cmd 197 request naming
 * that sceneNo. It then polls for the bridge's answer instead of reading it at once.
 */
package com.zenlavex.homemate.h5plugin.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.h5plugin.device.DeviceJsBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import wendu.dsbridge.CompletionHandler;

/** An H5 page runs two of the family's scenes through the native bridge. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJsBridgeSceneControlTest {

    /**
     * These are the sceneNo values of the two rows, and also what the page passes as its sceneId.
     */
    private static final String MOVIE = "sc000000000000000000000000000001";
    private static final String SLEEP = "sc000000000000000000000000000002";

    @After
    public void stop() throws Exception {
        StandInHome.stop();
    }

    /** What the bridge answers the page. */
    private static final class Answer implements CompletionHandler<String> {
        final List<String> values = new ArrayList<>();

        @Override
        public void complete(String retValue) {
            values.add(retValue);
        }

        @Override
        public void complete() {
            values.add(null);
        }

        @Override
        public void setProgressData(String value) {
        }
    }

    @Test
    public void pageRunsTwoScenes() throws Exception {
        StandInHome.start();
        long now = System.currentTimeMillis();
        JSONArray scenes = new JSONArray();
        int sceneId = 1;
        for (String sceneNo : new String[]{MOVIE, SLEEP}) {
            // sceneId++ gives MOVIE 1 and SLEEP 2; sceneName is chosen by comparing against MOVIE.
            scenes.put(new JSONObject().put("sceneNo", sceneNo).put("sceneId", sceneId++)
                    .put("sceneName", sceneNo.equals(MOVIE) ? "Movie" : "Sleep")
                    .put("familyId", StandInHome.FAMILY_ID).put("roomId", StandInHome.ROOM_1)
                    .put("delFlag", 0).put("createTime", now).put("updateTime", now));
        }
        StandInHome.server().addTableRows("scene", scenes);
        assertEquals(0, StandInHome.login());
        DeviceJsBridge bridge = new DeviceJsBridge(Robolectric.buildActivity(Activity.class).setup().get(), null);

        for (String sceneNo : new String[]{MOVIE, SLEEP}) {
            Answer answer = new Answer();
            // The page's scene.sceneId carries the sceneNo string, not the numeric sceneId, and
            // the request is expected to carry it as sceneNo.
            bridge.sceneControl("{\"scene\":{\"sceneId\":\"" + sceneNo + "\"}}", answer);
            JSONObject sent = StandInHome.awaitRequest(r -> r.optInt("cmd") == 197 && sceneNo.equals(r.optString("sceneNo")));
            assertNotNull("no scene command for " + sceneNo, sent);
            // The deadline is WAIT_MS from now. Each pass runs idle and sleeps 20 ms, so the loop
            // ends once an answer exists or the deadline passes.
            long end = System.currentTimeMillis() + StandInHome.WAIT_MS;
            while (answer.values.isEmpty() && System.currentTimeMillis() < end) {
                StandInHome.idle();
                Thread.sleep(20);
            }
            // Exactly one answer is expected; an empty list here means the deadline passed.
            assertEquals(1, answer.values.size());
            assertEquals(0, new JSONObject(answer.values.get(0)).getInt("status"));
        }
    }
}
