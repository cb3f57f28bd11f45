/*
 * Carries the outcome of adding a channel to the collection, holding the ChannelCollection record
 * the reply gives back; isSuccess() still reads only the result code.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.ChannelCollection;

public class CollectChannelEvent extends BaseEvent {
    private ChannelCollection channelCollection;

    public CollectChannelEvent() {
    }

    public CollectChannelEvent(int cmd, long serial, int result, ChannelCollection channelCollection) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.channelCollection = channelCollection;
    }
    public ChannelCollection getChannelCollection() {
        return channelCollection;
    }
}
