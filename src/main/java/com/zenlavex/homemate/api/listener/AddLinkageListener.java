package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Result of a linkage change: the event, then linkage id, name, added conditions, added outputs,
 * modified conditions, modified outputs, deleted condition ids and deleted output ids.
 */
public interface AddLinkageListener {

    void onResultReturn(BaseEvent event, Object... datas);
}
