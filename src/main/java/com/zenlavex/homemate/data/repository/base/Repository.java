package com.zenlavex.homemate.data.repository.base;

/**
 * 基础数据仓库接口规范
 *
 * @param <T> 数据类型
 */
public interface Repository<T> {

    /**
     * 获取当前最新数据
     *
     * @return 当前设备状态对应的数据
     */
    T fetch();

    /**
     * 监听数据变化
     * 当设备状态变化时回调
     */
    void addListener(ResultListener<T> listener);

    /**
     * In ObservableRepository, removing a listener that was never added has no effect.
     */
    void removeListener(ResultListener<T> listener);

    /**
     * 控制设备
     *
     * @param target 目标数据
     * @param callback 结果回调，传入控制结果的错误码
     */
    void control(T target, ErrorCallback callback);

    /**
     * 手动刷新，触发重新拉取数据并通知所有监听器
     */
    void refresh();

    /**
     * 释放资源
     */
    void release();

    interface ResultListener<T> {
        void onResult(T value);
    }

    /**
     * 控制错误回调
     */
    interface ErrorCallback {
        /**
         * errorCode is taken unchanged from the control result of the matching device.
         */
        void onError(int errorCode);
    }
}
