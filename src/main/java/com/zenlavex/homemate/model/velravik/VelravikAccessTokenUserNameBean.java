/*
 * Serializable pair of a user name and an access token. The token has a setter but no getter, so
 * this class exposes only the user name for reading.
 */
package com.zenlavex.homemate.model.velravik;

import java.io.Serializable;

public class VelravikAccessTokenUserNameBean implements Serializable {
    private String userName;
    private String accessToken;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
