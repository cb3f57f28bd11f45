/*
 * A notice with an id, its text and an expiry time. It has getters only, so until the fields are
 * filled another way the values read null, null and 0.
 */
package com.zenlavex.homemate.model.message;

import java.io.Serializable;

public class NoticeMessage implements Serializable {
    private String id;
    private String content;
    private int expireTime;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public int getExpireTime() {
        return expireTime;
    }
}
