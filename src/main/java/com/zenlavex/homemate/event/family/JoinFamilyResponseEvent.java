/*
 * Holds nothing beyond what the BaseEvent passed to its constructor supplies.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

public class JoinFamilyResponseEvent extends BaseEvent {
    public JoinFamilyResponseEvent() {
    }

    public JoinFamilyResponseEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }
}
