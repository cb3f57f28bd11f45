/*
 * Serializable record of one account a device is shared with: user ID, user name, phone and email.
 * Only setters exist, so the values are written but never read in this class.
 */
package com.zenlavex.homemate.model.velravik;

import java.io.Serializable;

public class ShareAccoutBean implements Serializable {
    private String userId;
    private String userName;
    private String phone;
    private String email;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
