/*
 * Holds uid, userName, mainUid, an md5Password string, an int gatewayStatus, a boolean currentUsed
 * flag and an int userType as a Serializable bean that does not extend BaseBo; every accessor
 * reads or writes its field directly.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class User implements Serializable {
    private String uid;
    private String userName;
    private String mainUid;
    /**
     * Stored and returned exactly as set; this class computes no digest itself.
     */
    private String md5Password;
    private int gatewayStatus;
    /**
     * The only boolean here, false until setCurrentUsed is called; nothing in this class limits it
     * to being true on a single User.
     */
    private boolean currentUsed;
    private int userType;

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getMainUid() {
        return mainUid;
    }

    public void setMainUid(String mainUid) {
        this.mainUid = mainUid;
    }

    public String getMd5Password() {
        return md5Password;
    }

    public void setMd5Password(String md5Password) {
        this.md5Password = md5Password;
    }

    public int getGatewayStatus() {
        return gatewayStatus;
    }

    public void setGatewayStatus(int gatewayStatus) {
        this.gatewayStatus = gatewayStatus;
    }

    public boolean isCurrentUsed() {
        return currentUsed;
    }

    public void setCurrentUsed(boolean currentUsed) {
        this.currentUsed = currentUsed;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
