/*
 * Serializable holder for an open id and its isImport flag; YouZanPhoneImport caches that flag
 * from the query reply.
 */
package com.zenlavex.homemate.youzan;

import java.io.Serializable;

public class YouZanOpenIdBean implements Serializable {
    private String openId;
    private boolean isImport;

    public String getOpenId() {
        return openId;
    }

    public boolean isImport() {
        return isImport;
    }

    public void setImport(boolean anImport) {
        isImport = anImport;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
