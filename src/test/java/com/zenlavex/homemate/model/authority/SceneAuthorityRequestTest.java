/*
 * Seeds two scenes and one authority row on StandInHome's server, logs in, then asks for the hub's
 * scene authorities and checks what the callback receives. StandInHome.start must come before any
 * table rows are added, and stop in tearDown runs even when an assertion fails, so the next test
 * starts its own server.
 */
package com.zenlavex.homemate.model.authority;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.StandInHome;
import com.zenlavex.homemate.bo.authority.SceneAuthority;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A hub's scene authority in the family (cmd 259, as the Flutter device page asks it for the
 * scenes a MixPad shows): the stand-in answers the family's scenes a row binds to the hub's uid.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneAuthorityRequestTest {

    @After
    public void tearDown() {
        StandInHome.stop();
    }

    @Test
    public void aHubGetsTheScenesBoundToItInTheFamily() throws Exception {
        StandInHome.start();
        long now = System.currentTimeMillis();
        JSONArray scenes = new JSONArray();
        for (String name : new String[]{"Movie", "Sleep"}) {
            // sceneId is read from scenes.length() before the put, so Movie gets 1 and Sleep gets
            // 2. sceneNo becomes sMovie and sSleep.
            scenes.put(new JSONObject().put("sceneNo", "s" + name).put("sceneId", scenes.length() + 1).put("sceneName", name)
                    .put("familyId", StandInHome.FAMILY_ID).put("roomId", StandInHome.ROOM_1).put("onOffFlag", 2)
                    .put("delFlag", 0).put("createTime", now).put("updateTime", now));
        }
        StandInHome.server().addTableRows("scene", scenes);
        // Only sMovie gets an authority row for the hub's uid, so sSleep must be left out of the
        // answer.
        StandInHome.server().addTableRows("sceneAuthority", new JSONArray().put(new JSONObject()
                .put("familyId", StandInHome.FAMILY_ID).put("userId", StandInHome.HUB_UID).put("objId", "sMovie").put("isAuthorized", 1)));
        assertEquals(0, StandInHome.login());

        // The callback stores its list here so waitFor can poll until an answer arrives. The
        // result assertion inside it only fires if the callback is reached.
        List<List<SceneAuthority>> results = new ArrayList<>();
        new SceneAuthorityRequest() {
            @Override
            public void onAuthorityResult(int result, List<SceneAuthority> authorities) {
                assertEquals(0, result);
                results.add(authorities);
            }
        }.requestAuthorityForHub(StandInHome.FAMILY_ID, StandInHome.HUB_UID);
        assertTrue("no answer", StandInHome.waitFor(() -> !results.isEmpty()));
        // One row, not two: the Sleep scene has no authority row for the hub.
        assertEquals(1, results.get(0).size());
        assertEquals("sMovie", results.get(0).get(0).sceneNo);
    }
}
