package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Result listener of the api facades. The plain form gets the raw event; the nested forms get the
 * event plus the data the facade unwrapped from it.
 */
public interface BaseResultListener extends EventDataListener {

    /** The event and one unwrapped object (a Scene, a LinkageBindResult, ...). */
    interface DataListener {
        void onResultReturn(BaseEvent event, Object data);
    }

    /** The event and several unwrapped objects, in the order the facade documents. */
    interface DataListListener {
        void onResultReturn(BaseEvent event, Object[] datas);
    }
}
