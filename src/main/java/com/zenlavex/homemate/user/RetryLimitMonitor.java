/*
 * Counts failures per module id in one process-wide instance, and once any module reaches three
 * failures it sets a shared flag and pushes it to every registered listener. A listener receives
 * the current flag as soon as it is added. reset clears the flag and all counts.
 */
package com.zenlavex.homemate.user;

import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 重试限制监听：单例模式，用于监听（统计）各模块超过重试次数限制
 */
public class RetryLimitMonitor {
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile RetryLimitMonitor instance;
    private static final int MAX_FAILURE_COUNT = 3; // 最大失败次数
    private Map<String, Integer> failureCounts = new HashMap<>(); // 各模块失败次数记录
    private List<RetryLimitListener> listeners = new ArrayList<>(); // 观察者列表
    private boolean limitReached; // 是否达到最大失败次数

    private RetryLimitMonitor() {
    }

    /**
     * 获取单例实例
     */
    public static RetryLimitMonitor getInstance() {
        if (instance == null) {
            synchronized (RetryLimitMonitor.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from creating two instances.
                if (instance == null) {
                    instance = new RetryLimitMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * 添加观察者
     */
    public void addListener(RetryLimitListener listener) {
        if (listener != null) {
            listeners.add(listener);
            // 立即通知当前状态
            listener.onLimitChanged(limitReached);
        }
    }

    /**
     * 处理模块失败，增加失败次数
     *
     * @param moduleId 模块id
     */
    public void recordFailure(String moduleId) {
        // A module seen for the first time starts at 0. Example: the third call for "a" gives
        // count 3, which meets the limit; a fourth call notifies listeners with true again.
        int count = failureCounts.containsKey(moduleId) ? failureCounts.get(moduleId) : 0;
        count++;
        failureCounts.put(moduleId, count);

        if (count >= MAX_FAILURE_COUNT) {
            limitReached = true;
            if (CollectionUtils.isNotEmptyCollection(listeners)) {
                for (RetryLimitListener listener : listeners) {
                    if (listener != null) {
                        listener.onLimitChanged(limitReached);
                    }
                }
            }
        }
    }

    /**
     * 重置监测状态
     */
    public void reset() {
        // Listeners are not notified here, so they keep the last value they received until the
        // next addListener or limit hit.
        limitReached = false;
        failureCounts.clear();
    }

    /**
     * 移除观察者
     */
    public void removeListener(RetryLimitListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    // 监听器接口
    public interface RetryLimitListener {
        void onLimitChanged(boolean limitReached);
    }
}
