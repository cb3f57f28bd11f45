package com.zenlavex.homemate.core.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The launch chain: tasks run one after the other; a task that never calls finish() is ended by
 * its timeout so the chain goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskSchedulerTest {

    @Test
    public void tasksRunInOrderAndAStuckTaskTimesOut() {
        final List<String> log = new ArrayList<>();
        TaskScheduler scheduler = new TaskScheduler();
        scheduler.addTask(new TimedTask() {
            @Override
            public void execute() {
                log.add("first");
                finish();
                finish(); // a second finish() must not skip the next task
            }
        }).addTask(new TimedTask() {
            @Override
            public int getTimeout() {
                return 3;
            }

            @Override
            public void execute() {
                log.add("stuck"); // waits for an answer that never comes
            }
        }).addTask(new TimedTask() {
            @Override
            public void onStart() {
                log.add("onStart");
            }

            @Override
            public void execute() {
                log.add("last");
                finish();
            }
        });

        scheduler.start();
        assertEquals(2, log.size());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(2, log.size());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertEquals(List.of("first", "stuck", "onStart", "last"), log);
        assertTrue(scheduler.isFinished());
        assertTrue(Looper.getMainLooper().getQueue().isIdle());
    }
}
