/*
 * Adds a public, directly writable list of StatusRecord entries to a BaseEvent that is passed to
 * the superclass constructor.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.StatusRecord;
import java.util.List;

public class StatusRecordEvent extends BaseEvent {
    public List<StatusRecord> statusRecordList;

    public StatusRecordEvent() {
    }

    public StatusRecordEvent(BaseEvent baseEvent, List<StatusRecord> statusRecordList) {
        super(baseEvent);
        this.statusRecordList = statusRecordList;
    }
}
