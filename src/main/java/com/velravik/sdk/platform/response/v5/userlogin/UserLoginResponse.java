package com.velravik.sdk.platform.response.v5.userlogin;

import com.velravik.sdk.platform.base.BaseResponse;

/**
 * The platform's answer to a login: the account's user id and the token of the session.
 */
public class UserLoginResponse extends BaseResponse {
    public String user_id;
    public String token;
}
