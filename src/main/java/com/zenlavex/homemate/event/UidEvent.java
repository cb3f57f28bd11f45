package com.zenlavex.homemate.event;

/**
 * 通用的事件。
 */
public class UidEvent {

    /**
     * This class has a setter for uid but no getter.
     */
    private String uid;

    /**
     * Set the uid value.
     * 设置uid值
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public UidEvent(String uid) {
        super();
        this.uid = uid;
    }

}
