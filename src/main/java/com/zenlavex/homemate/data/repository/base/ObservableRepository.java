/*
 * Holds the device and a list of result listeners. Subclasses push values to the listeners through
 * notifyListeners, and refresh pulls a value with the subclass's fetch and pushes it the same way.
 * Nothing here synchronizes access to the list.
 */
package com.zenlavex.homemate.data.repository.base;

import com.zenlavex.homemate.bo.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有监听能力的数据仓库基类
 *
 * @param <T> 数据类型
 */
public abstract class ObservableRepository<T> implements Repository<T> {

    protected final Device device;
    /**
     * Duplicates are allowed: a listener added twice is called twice per value, and removeListener
     * takes out one occurrence.
     */
    private final List<ResultListener<T>> listeners = new ArrayList<>();

    public ObservableRepository(Device device) {
        this.device = device;
    }

    @Override
    public void addListener(ResultListener<T> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener 不能为 null");
        }
        listeners.add(listener);
    }

    @Override
    public void removeListener(ResultListener<T> listener) {
        listeners.remove(listener);
    }

    /**
     * 调试日志输出方法
     *
     * @param format 格式化模板
     * @param args   参数
     */
    protected void logDebug(String format, Object... args) {
        // 默认不输出
    }

    protected void notifyListeners(T value) {
        // If a listener adds or removes listeners from inside onResult, this ArrayList iteration
        // throws ConcurrentModificationException.
        for (ResultListener<T> listener : listeners) {
            listener.onResult(value);
        }
    }

    @Override
    public void refresh() {
        // 拉取最新数据并通知监听器
        T latestValue = fetch();
        notifyListeners(latestValue);
    }

    @Override
    public void release() {
        // After clearing, the repository still accepts new listeners.
        listeners.clear();
    }
}
