package com.zenlavex.homemate.camera.velravik.thumb;

import com.velravik.thumbnail.alarm.ThumbTaskProxy;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.HashSet;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Queue of the thumbnail jobs of the alarm and cloud video lists. put() queues a job once per task
 * id; jobs with the larger priority (the newer request time) run first, at most MAX_RUNNING at a
 * time, and a task reports its end with removeFinishedTaskId. The TaskCreator turns a job
 * (ThumbTaskProxy, by its version) into the task that fetches and decodes the frame; without one,
 * jobs wait in the queue.
 */
public class ThumbTaskManager {
    private static final int MAX_RUNNING = 2;

    /** Builds the runnable task of a job, or null when the job's version has no task. */
    public interface TaskCreator {
        Runnable create(ThumbTaskProxy proxy);
    }

    private static final ThumbTaskManager INSTANCE = new ThumbTaskManager();

    private final PriorityQueue<ThumbTaskProxy> waiting = new PriorityQueue<>(11,
            (a, b) -> Long.compare(b.getTaskPriority(), a.getTaskPriority()));
    private final Set<String> knownIds = new HashSet<>();
    private final Set<String> runningIds = new HashSet<>();
    private ExecutorService executor;
    private TaskCreator taskCreator;

    private ThumbTaskManager() {
    }

    public static ThumbTaskManager getInstance() {
        return INSTANCE;
    }

    /** Starts with an empty queue (a list screen calls it when it opens). */
    public synchronized void init() {
        waiting.clear();
        knownIds.clear();
        knownIds.addAll(runningIds);
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(MAX_RUNNING);
        }
    }

    public synchronized void setTaskCreator(TaskCreator taskCreator) {
        this.taskCreator = taskCreator;
        schedule();
    }

    /** Queues a job unless one with the same task id is queued or running. */
    public synchronized void put(ThumbTaskProxy proxy) {
        if (proxy == null || proxy.getTaskId() == null || knownIds.contains(proxy.getTaskId())) {
            return;
        }
        knownIds.add(proxy.getTaskId());
        waiting.add(proxy);
        schedule();
    }

    /** A task ended (with or without a thumbnail); the next job may start. */
    public synchronized void removeFinishedTaskId(String id) {
        runningIds.remove(id);
        knownIds.remove(id);
        schedule();
    }

    private void schedule() {
        if (taskCreator == null) {
            return;
        }
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(MAX_RUNNING);
        }
        while (runningIds.size() < MAX_RUNNING && !waiting.isEmpty()) {
            ThumbTaskProxy proxy = waiting.poll();
            Runnable task = taskCreator.create(proxy);
            if (task == null) {
                MyLogger.kLog().w("no thumb task for " + proxy.getTaskId() + " ver " + proxy.getVer());
                knownIds.remove(proxy.getTaskId());
                continue;
            }
            runningIds.add(proxy.getTaskId());
            executor.execute(task);
        }
    }
}
