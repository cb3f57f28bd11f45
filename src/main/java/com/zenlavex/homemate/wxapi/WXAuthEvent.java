/*
 * Holds the outcome of an authorization in three mutable fields: an integer status, a ThirdAccount
 * and an error message. It has plain getters and setters and no validation. A new instance starts
 * with status 0 and both references null.
 */
package com.zenlavex.homemate.wxapi;

import com.zenlavex.homemate.bo.ThirdAccount;

/**
 * 微信授权.
 */

public class WXAuthEvent {

    /**
     * 授权状态.
     */
    private int authStatus;
    private ThirdAccount mThirdAccount;
    private String errorMessage;

    public WXAuthEvent() {
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public ThirdAccount getThirdAccount() {
        return mThirdAccount;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setThirdAccount(ThirdAccount thirdAccount) {
        mThirdAccount = thirdAccount;
    }

}
