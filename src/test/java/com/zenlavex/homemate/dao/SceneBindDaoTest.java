/*
 * Checks SceneBindDao for a scene's actions. updateSceneBinds saves a batch and returns the newest
 * update time. Saving a bind again with an existing id replaces it. Binds can be deleted by id, by
 * scene number, or by inserting the bind with delFlag 1. The database is released after each test.
 */
package com.zenlavex.homemate.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.SceneBind;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A scene's actions as the scene screens keep them: saved from the server's reply, read back per
 * scene, changed, and deleted, through the app's own SceneBindDao on the app's homemate.db schema.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ViHomeApplication.class)
public class SceneBindDaoTest {

    /**
     * Only id, scene, device, value1 and update time vary; the other constructor arguments are
     * fixed for every bind.
     */
    private static SceneBind bind(String id, String sceneNo, String deviceId, int value1, long updateTime) {
        SceneBind bind = new SceneBind("hub1", "user@example.com", id, sceneNo, "on", "", value1, 0, 0, 0, 0, 0, 0L);
        bind.setDeviceId(deviceId);
        bind.setUpdateTime(updateTime);
        return bind;
    }

    @After
    public void closeDatabase() {
        BaseDao2.releaseDatabase();
    }

    @Test
    public void sceneBindsSaveReadUpdateAndDelete() {
        SceneBindDao dao = new SceneBindDao();
        // The return is the largest update time of the batch, 300 from b2, not the last row's 200.
        long latest = dao.updateSceneBinds(Arrays.asList(
                bind("b1", "scene1", "lamp", 0, 100L),
                bind("b2", "scene1", "curtain", 100, 300L),
                bind("b3", "scene2", "lamp", 1, 200L)));
        assertEquals(300L, latest);

        List<SceneBind> scene1 = dao.selSceneBindsByScene("scene1");
        assertEquals(2, scene1.size());
        // The assertions rely on scene1's binds coming back with b1 first and b2, the curtain at
        // value1 100, second.
        assertEquals("b1", scene1.get(0).getSceneBindId());
        assertEquals("curtain", scene1.get(1).getDeviceId());
        assertEquals(100, scene1.get(1).getValue1());

        // The server's modify reply carries the whole bind again: same id, new values.
        dao.updateSceneBinds(Collections.singletonList(bind("b2", "scene1", "curtain", 50, 400L)));
        // value1 went from 100 to 50 and scene1 still has 2 binds, so the same id replaced the row
        // instead of adding one.
        assertEquals(50, dao.getSceneBindById("b2").getValue1());
        assertEquals(2, dao.getSceneBindsBySceneNo("scene1").size());

        // Deletion by a list of bind ids removes b1 only.
        dao.deleteSceneBindsByIds(Collections.singletonList("b1"));
        assertNull(dao.getSceneBindById("b1"));
        // Removes all of scene2; scene1 keeps just b2, since b1 was deleted above.
        dao.deleteBindsBySceneNo("scene2");
        assertTrue(dao.findBySceneNo("scene2").isEmpty());
        assertEquals(1, dao.findBySceneNo("scene1").size());
    }

    @Test
    public void aBindMarkedDeletedRemovesTheStoredOne() {
        SceneBindDao dao = new SceneBindDao();
        dao.insertBoList(Collections.singletonList(bind("b9", "scene9", "lamp", 0, 100L)));
        // Same id with updateTime 200 over the stored 100 and delFlag 1; inserting it must remove
        // the stored b9 rather than save a new row.
        SceneBind deleted = bind("b9", "scene9", "lamp", 0, 200L);
        deleted.setDelFlag(1);
        dao.insertBoList(Collections.singletonList(deleted));
        assertNull(dao.getSceneBindById("b9"));
    }
}
