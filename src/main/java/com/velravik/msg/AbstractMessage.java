package com.velravik.msg;

public class AbstractMessage {
    public AbstractMessage() { }
    public AbstractMessage(String p0) { }
}
