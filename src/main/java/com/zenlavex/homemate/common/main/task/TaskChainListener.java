/*
 * Callback interface that receives a TimedTask notified through TaskListenerRegistry.
 */
package com.zenlavex.homemate.common.main.task;

import com.zenlavex.homemate.core.task.TimedTask;

public interface TaskChainListener {
    void onChainTask(TimedTask task);
}
