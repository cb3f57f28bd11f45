/*
 * Ties a record id and a user id to one int count in a mutable BaseBo bean.
 */
package com.zenlavex.homemate.bo;

public class SecLeftCallCount extends BaseBo {
    private String secLeftCallCountId;
    private String userId;
    /**
     * Starts at 0; the setter stores any int, so nothing here stops the count from going negative.
     */
    private int leftCount;

    public String getSecLeftCallCountId() {
        return secLeftCallCountId;
    }

    public void setSecLeftCallCountId(String secLeftCallCountId) {
        this.secLeftCallCountId = secLeftCallCountId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getLeftCount() {
        return leftCount;
    }

    public void setLeftCount(int leftCount) {
        this.leftCount = leftCount;
    }
}
