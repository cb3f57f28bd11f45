package com.velravik.sdk.platform.request.v5.userlogin;

import com.velravik.sdk.platform.base.V5BaseRequest;

/**
 * Login of a platform account: the app logs in with the access token and its secret that the app's
 * server issues for the family (as account name and password).
 */
public class UserLoginRequest extends V5BaseRequest {
    public int client;
    public String user_name;
    public String password;
    public String user_type;
    public String login_detect;

    public UserLoginRequest(int client, String userName, String password, String userType, String loginDetect) {
        super("UserLogin", 1);
        this.client = client;
        this.user_name = userName;
        this.password = password;
        this.user_type = userType;
        this.login_detect = loginDetect;
    }

    @Override
    public boolean verifyParameters() {
        return super.verifyParameters() && user_name != null && !user_name.isEmpty()
                && password != null && !password.isEmpty();
    }
}
