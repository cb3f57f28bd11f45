/*
 * Drives SceneServiceRequest's reply path for running a scene. sendEnableSceneNo records a serial,
 * and the test posts an EnableSceneServiceEvent with result 41 for that serial. It then broadcasts
 * a failed LoadEvent on the LOADED_DATA action for the same serial and idles the main looper so
 * the receiver runs. The subclass records each result together with its scene number. tearDown
 * counts the latch down to release the blocked pool tasks and then stops the request.
 */
package com.zenlavex.homemate.model;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.event.EnableSceneServiceEvent;
import com.zenlavex.homemate.event.LoadEvent;
import com.zenlavex.homemate.util.BroadcastUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import de.greenrobot.event.EventBus;
import executor2.ThreadPoolManager;

/**
 * Running a scene: the server asks for fresh data first (41), the data load then fails, and the
 * failure still reaches onSceneResult with the scene asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ViHomeApplication.class)
public class SceneServiceRequestTest {

    private final List<String> results = new ArrayList<>();

    private final SceneServiceRequest request = new SceneServiceRequest(RuntimeEnvironment.getApplication()) {
        @Override
        public void onSceneResult(long serial, int result, String sceneNo) {
            results.add(result + "," + sceneNo);
        }
    };

    /** Holds the request pool, so the send itself waits until the test has given its replies. */
    private final CountDownLatch sendHeld = new CountDownLatch(1);

    @After
    public void tearDown() {
        sendHeld.countDown();
        request.stopRequest();
    }

    @Test
    public void failedDataLoadAfterReloadReplyReachesTheCallback() {
        for (int i = 0; i < 2; i++) {
            // Two tasks that block on the latch are submitted before the send, so the send that
            // sendEnableSceneNo submits to the pool waits behind them.
            ThreadPoolManager.getInstance().submitPool2(() -> {
                try {
                    sendHeld.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        request.sendEnableSceneNo("user1", "s1", 0);
        // sendEnableSceneNo has already stored its serial in mSerials. The test takes the first
        // entry, and every reply below must carry it.
        long serial = request.mSerials.iterator().next();

        EventBus.getDefault().post(new EnableSceneServiceEvent(197, serial, 41, "s1"));
        // The action name ends with the serial, which ties this broadcast to this request.
        Intent loaded = new Intent("LOADED_DATA" + serial);
        // Result 1 in the LoadEvent stands for the failed data load.
        loaded.putExtra("LOAD_EVENT", new LoadEvent("", serial, 1, null));
        BroadcastUtils.sendBroadcast(RuntimeEnvironment.getApplication(), loaded);
        // The broadcast is delivered on the main looper, which must be idled before the callback
        // can have run.
        ShadowLooper.idleMainLooper();

        // Expected: result 1 from the failed load, together with s1, the scene that was asked for.
        assertEquals("[1,s1]", results.toString());
    }
}
