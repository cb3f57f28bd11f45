package com.zenlavex.homemate.model.message;

import java.io.Serializable;

public class NoticeMessage implements Serializable {
    private boolean id;
    private boolean content;
    private int expireTime;

    public boolean getId() {
        return id;
    }

    public boolean getContent() {
        return content;
    }

    public int getExpireTime() {
        return expireTime;
    }
}
