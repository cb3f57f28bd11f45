/*
 * Base for repositories that need only ObservableRepository's listener handling and do not
 * subscribe to device status reports; release just clears listeners.
 */
package com.zenlavex.homemate.data.repository.base;

import com.zenlavex.homemate.bo.Device;

/**
 * 简单仓库基类
 * 提供基本的监听能力
 *
 * @param <T> 数据类型
 */
public abstract class SimpleRepository<T> extends ObservableRepository<T> {

    public SimpleRepository(Device device) {
        super(device);
    }

    @Override
    public void release() {
        super.release();
    }
}
