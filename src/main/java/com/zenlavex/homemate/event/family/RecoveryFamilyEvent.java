/*
 * A BaseEvent with no fields of its own, built empty or from another BaseEvent.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.event.BaseEvent;

public class RecoveryFamilyEvent extends BaseEvent {
    public RecoveryFamilyEvent() {
    }

    public RecoveryFamilyEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }
}
