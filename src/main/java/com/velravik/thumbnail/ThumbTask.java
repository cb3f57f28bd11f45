package com.velravik.thumbnail;

/**
 * A thumbnail job of one recording or alarm, known by its id and the timestamp of the picture.
 * Subclasses do the work in run().
 */
public class ThumbTask implements Runnable {
    protected final String id;
    protected final long timestamp;

    public ThumbTask(String id, long timestamp) {
        this.id = id;
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void run() {
    }
}
