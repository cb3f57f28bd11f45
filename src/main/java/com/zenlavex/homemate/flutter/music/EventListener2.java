/*
 * Callback with one method, onEvent, that receives a BaseEvent to handle.
 */
package com.zenlavex.homemate.flutter.music;

import com.zenlavex.homemate.event.BaseEvent;

public interface EventListener2 {

    /**
     * 处理事件
     *
     * @param event 事件源对象
     */
    void onEvent(BaseEvent event);

}
