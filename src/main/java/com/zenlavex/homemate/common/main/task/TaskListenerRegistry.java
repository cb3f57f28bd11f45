/*
 * Keeps one static list of TaskChainListeners and forwards a TimedTask to each of them in
 * registration order.
 */
package com.zenlavex.homemate.common.main.task;

import com.zenlavex.homemate.core.task.TimedTask;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class TaskListenerRegistry {
    private static TaskListenerRegistry INSTANCE = new TaskListenerRegistry();
    private List<TaskChainListener> listeners;

    public static TaskListenerRegistry getInstance() {
        return INSTANCE;
    }

    private TaskListenerRegistry() {
        listeners = new ArrayList<>(2);
    }

    public void addListener(TaskChainListener listener) {
        // Null listeners and ones already registered (compared with equals via contains) are
        // ignored, so a listener is called at most once per notify.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void notifyListeners(TimedTask task) {
        if (CollectionUtil.isNotEmptyCollection(listeners)) {
            for (TaskChainListener listener : listeners) {
                if (listener != null) {
                    listener.onChainTask(task);
                }
            }
        }
    }


    public void removeListener(TaskChainListener listener) {
        // Removing a null or unregistered listener does nothing.
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
}
