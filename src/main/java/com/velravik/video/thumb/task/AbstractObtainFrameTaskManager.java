package com.velravik.video.thumb.task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Runs picture tasks on an LruDequeExecutor, one per tag: a task added while another with the same
 * tag is pending or running only asks that one to update. A task reports its end with
 * taskExecuteOver, which frees its tag.
 */
public abstract class AbstractObtainFrameTaskManager<T extends AbstractObtainFrameTask<T>> {
    private final Map<String, T> mTasks = new LinkedHashMap<>();
    private final Executor mExecutor;

    protected AbstractObtainFrameTaskManager() {
        this(new LruDequeExecutor());
    }

    protected AbstractObtainFrameTaskManager(Executor executor) {
        mExecutor = executor;
    }

    /** @return false when a task with the same tag was already there (it was told to update) */
    public boolean addTask(T task) {
        T existing;
        synchronized (mTasks) {
            existing = mTasks.get(task.getTag());
            if (existing == null) {
                mTasks.put(task.getTag(), task);
            }
        }
        if (existing != null) {
            existing.notifyToUpdate(task.getTag());
            return false;
        }
        task.setTaskManager(this);
        mExecutor.execute(task);
        return true;
    }

    public void taskExecuteOver(T task) {
        synchronized (mTasks) {
            if (mTasks.get(task.getTag()) == task) {
                mTasks.remove(task.getTag());
            }
        }
    }

    public boolean hasTask(String tag) {
        synchronized (mTasks) {
            return mTasks.containsKey(tag);
        }
    }

    /** Releases every pending and running task. */
    public void release() {
        List<T> tasks;
        synchronized (mTasks) {
            tasks = new ArrayList<>(mTasks.values());
            mTasks.clear();
        }
        for (T task : tasks) {
            task.release();
        }
    }
}
