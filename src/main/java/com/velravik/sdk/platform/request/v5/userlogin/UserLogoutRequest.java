package com.velravik.sdk.platform.request.v5.userlogin;

import com.velravik.sdk.platform.base.V5BaseRequest;

/**
 * Logout of a platform account: ends the session whose token the login gave; clear_type is the
 * caller's clear type, sent as is.
 */
public class UserLogoutRequest extends V5BaseRequest {
    public String token;
    public int clear_type;

    public UserLogoutRequest(String token, int clearType) {
        super("UserLogout", 1);
        this.token = token;
        this.clear_type = clearType;
    }

    @Override
    public boolean verifyParameters() {
        return super.verifyParameters() && token != null && !token.isEmpty();
    }
}
