package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Receives the result event of a request (BaseRequest.setEventDataListener): the event carries
 * cmd, serial, result and the reply payload.
 */
public interface EventDataListener {

    void onResultReturn(BaseEvent event);
}
