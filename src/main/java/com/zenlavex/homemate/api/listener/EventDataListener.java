package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.event.BaseEvent;

import app.callback.ResultListener;

/**
 * Receives the result event of a request (BaseRequest.setEventDataListener): the event carries
 * cmd, serial, result and the reply payload. The same listener as app.callback.ResultListener,
 * under the name the BaseRequest family uses.
 */
public interface EventDataListener extends ResultListener {

    void onResultReturn(BaseEvent event);
}
