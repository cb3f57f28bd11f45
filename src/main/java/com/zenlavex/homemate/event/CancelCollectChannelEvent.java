/*
 * Carries the outcome of removing a channel from the collection, naming the removed entry by its
 * id as passed; uid is left null.
 */
package com.zenlavex.homemate.event;

public class CancelCollectChannelEvent extends BaseEvent {
    private String channelCollectionId;

    public CancelCollectChannelEvent() {
    }

    public CancelCollectChannelEvent(int cmd, long serial, int result, String channelCollectionId) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.channelCollectionId = channelCollectionId;
    }
    public String getChannelCollectionId() {
        return channelCollectionId;
    }
}
