package com.zenlavex.homemate.model.lock.apcommand.bo;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private String userId;
    private int uniqueId;
    private int modifiedRecord;
    private String identify;

    public String getUserId() {
        return userId;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public int getModifiedRecord() {
        return modifiedRecord;
    }

    public String getIdentify() {
        return identify;
    }
}
