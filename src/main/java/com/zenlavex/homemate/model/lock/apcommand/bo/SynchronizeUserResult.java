/*
 * One page of users from a lock user sync: the user list plus pageCount and pagePos. Only the list
 * has a setter, so the two page numbers stay 0 unless the fields are filled another way.
 */
package com.zenlavex.homemate.model.lock.apcommand.bo;

import java.util.List;

import java.io.Serializable;

public class SynchronizeUserResult implements Serializable {
    private List<UserInfo> userInfo;
    private int pageCount;
    private int pagePos;

    public List<UserInfo> getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(List<UserInfo> userInfo) {
        this.userInfo = userInfo;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPagePos() {
        return pagePos;
    }
}
