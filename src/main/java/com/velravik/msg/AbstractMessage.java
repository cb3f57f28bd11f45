package com.velravik.msg;

/**
 * Base of a message entry: its id, content and the UTC time it was made. Entries sort newest first.
 */
public class AbstractMessage implements Comparable<AbstractMessage> {
    private String id;
    private String content;
    private long utcTime;

    public AbstractMessage() { }

    public AbstractMessage(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getUtcTime() {
        return utcTime;
    }

    public void setUtcTime(long utcTime) {
        this.utcTime = utcTime;
    }

    @Override
    public int compareTo(AbstractMessage other) {
        return Long.compare(other.utcTime, utcTime);
    }
}
