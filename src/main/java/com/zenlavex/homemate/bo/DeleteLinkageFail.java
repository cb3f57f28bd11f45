/*
 * Holds an int status and a uid; uid can be set but this class offers no getter for it.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class DeleteLinkageFail implements Serializable {
    private int status;
    private String uid;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
