/*
 * Records a user's notification permission: a userId with an isAuthorized flag that holds HAD_AUTH
 * or HAD_NOT_AUTH, plus two constants naming those fields. equals requires exactly the same class
 * and both fields equal, with two null userIds matching, and hashCode folds the same two fields.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 消息通知权限表实体类
 */
public class NotificationAuth implements Serializable {
    /**
     * 无权限
     */
    public static final int HAD_NOT_AUTH =0;
    /**
     * 有权限
     */
    public static final int HAD_AUTH =1;

    public static final transient String USERID ="userId";
    public static final transient String ISAUTHORIZED="isAuthorized";

    /**
     * 唯一标识
     */
    private  String userId;

    /**
     * 消息通知权限状态
     */
    private int  isAuthorized;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NotificationAuth that = (NotificationAuth) o;

        if (isAuthorized != that.isAuthorized) return false;
        return userId != null ? userId.equals(that.userId) : that.userId == null;

    }

    @Override
    public int hashCode() {
        // Example: userId null and isAuthorized 1 give 31 * 0 + 1 = 1, so objects that are equal
        // under equals always get the same hash.
        int result = userId != null ? userId.hashCode() : 0;
        result = 31 * result + isAuthorized;
        return result;
    }

    public String getUserId() {
        return userId;
    }

    public int getIsAuthorized() {
        return isAuthorized;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setIsAuthorized(int isAuthorized) {
        this.isAuthorized = isAuthorized;
    }
}
