/*
 * One lock user entry holding userId, uniqueId, modifiedRecord and identify, all read-only. There
 * is no setter or constructor, so the ints read 0 and identify reads null unless the fields are
 * filled another way.
 */
package com.zenlavex.homemate.model.lock.apcommand.bo;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private int userId;
    private int uniqueId;
    private int modifiedRecord;
    private String identify;

    public int getUserId() {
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
