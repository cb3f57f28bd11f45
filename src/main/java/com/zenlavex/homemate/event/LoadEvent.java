package com.zenlavex.homemate.event;

/**
 * Outcome of loading a gateway's or the server's tables, broadcast to the request that asked for
 * it under "LOADED_DATA" + serial.
 */
public class LoadEvent extends BaseEvent {
    private transient Object loadData;

    public LoadEvent() {
    }

    public LoadEvent(String uid, long serial, int result, Object loadData) {
        super(uid, serial, result);
        this.loadData = loadData;
    }

    /**
     * What the load produced, when the sender attached anything; null otherwise.
     */
    public Object getLoadData() {
        return loadData;
    }
}
