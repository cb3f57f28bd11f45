package com.zenlavex.homemate.base;

/**
 * 基础操作回调
 */

public interface BaseActionCallback extends BaseMarker {

    /**
     * 准备就绪，开始处理逻辑
     */
    void  onReady();

    /**
     * 销毁回调，这里进行各种回收工作
     */
    void onRelease();

}
