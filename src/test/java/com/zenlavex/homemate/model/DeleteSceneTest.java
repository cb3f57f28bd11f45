/*
 * Exercises DeleteScene's handling of the cmd 193 reply without sending any command. awaitReply
 * puts the request on the EventBus and adds a serial to mSerials, and each test then posts a
 * DeleteSceneEvent with that serial as though the reply had arrived. The anonymous subclass
 * records each result code, and SceneDao shows whether the stored scene is still there. tearDown
 * stops the request and releases the database after each test.
 */
package com.zenlavex.homemate.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.dao.BaseDao2;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.event.DeleteSceneEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Deleting a scene as the scene list does it: the server's reply (cmd 193) removes the scene
 * locally and reaches the callback; a failed reply keeps it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ViHomeApplication.class)
public class DeleteSceneTest {

    private final List<Integer> results = new ArrayList<>();

    /**
     * Field initialisers run for each test instance, so every test gets a new request and an empty
     * results list.
     */
    private final DeleteScene request = new DeleteScene(RuntimeEnvironment.getApplication()) {
        @Override
        public void onDeleteSceneResult(String uid, String sceneNo, int result) {
            results.add(result);
        }
    };

    @After
    public void tearDown() {
        request.stopRequest();
        BaseDao2.releaseDatabase();
    }

    private static void storeScene(String sceneNo) {
        Scene scene = new Scene();
        scene.setSceneNo(sceneNo);
        scene.setSceneName("Evening");
        scene.setFamilyId("f1");
        scene.setUpdateTime(1000L);
        new SceneDao().insertScene(scene);
    }

    private void awaitReply(long serial) {
        // What doRequestAsync does before the command leaves: listen on the bus, remember the serial.
        request.registerEvent(request);
        // The event posted in each test carries this same serial.
        request.mSerials.add(serial);
    }

    @Test
    public void successReplyRemovesTheSceneLocally() {
        storeScene("s1");
        awaitReply(61L);

        // Result 0 is the success case. The event names scene s1 and serial 61, matching the
        // stored scene and awaitReply.
        EventBus.getDefault().post(new DeleteSceneEvent("", "s1", 193, 61L, 0));

        assertEquals(0, (int) results.get(0));
        assertNull(new SceneDao().getSceneByNo("s1"));
    }

    @Test
    public void failedReplyKeepsTheScene() {
        storeScene("s2");
        awaitReply(62L);

        // Same scene and serial pairing as the success test, but the result is 26, which is
        // non-zero.
        EventBus.getDefault().post(new DeleteSceneEvent("", "s2", 193, 62L, 26));

        assertEquals(26, (int) results.get(0));
        assertNotNull(new SceneDao().getSceneByNo("s2"));
    }
}
