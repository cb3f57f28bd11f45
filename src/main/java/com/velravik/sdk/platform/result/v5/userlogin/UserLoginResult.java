/*
 * Copies user_id and token from a UserLoginResponse into fields read by the getters. createBy runs
 * in the constructor right after super.
 */
package com.velravik.sdk.platform.result.v5.userlogin;

import com.velravik.sdk.platform.base.PlatformApiResult;
import com.velravik.sdk.platform.response.v5.userlogin.UserLoginResponse;

public class UserLoginResult extends PlatformApiResult<UserLoginResponse> {
    private String userId;
    private String token;

    public UserLoginResult(UserLoginResponse response) {
        super(response);
        createBy(response);
    }

    @Override
    protected void createBy(UserLoginResponse response) {
        // On a null response createBy leaves both fields null, so getUserId and getToken can
        // return null.
        if (response != null) {
            userId = response.user_id;
            token = response.token;
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
