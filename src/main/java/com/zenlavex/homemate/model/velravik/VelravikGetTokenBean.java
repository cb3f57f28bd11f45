/*
 * Serializable holder of the token data for one account: danaUserName, danaUID, accessToken and
 * tokenSecret, each with a plain getter and setter and no validation.
 */
package com.zenlavex.homemate.model.velravik;

import java.io.Serializable;

public class VelravikGetTokenBean implements Serializable {
    private String danaUserName;
    private String danaUID;
    private String accessToken;
    /**
     * All four fields stay null until their setter is called, so callers must handle null from any
     * getter.
     */
    private String tokenSecret;

    public String getDanaUserName() {
        return danaUserName;
    }

    public void setDanaUserName(String danaUserName) {
        this.danaUserName = danaUserName;
    }

    public String getDanaUID() {
        return danaUID;
    }

    public void setDanaUID(String danaUID) {
        this.danaUID = danaUID;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }
}
