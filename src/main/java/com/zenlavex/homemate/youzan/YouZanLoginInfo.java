package com.zenlavex.homemate.youzan;

import com.google.gson.annotations.SerializedName;

/**
 * The Youzan shop login the app server returns for the current user (silent login): the shop's
 * access token and the cookie the shop pages need.
 */
public class YouZanLoginInfo {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("cookie_key")
    private String cookieKey;
    @SerializedName("cookie_value")
    private String cookieValue;

    public String getAccessToken() {
        return accessToken;
    }

    public String getCookieKey() {
        return cookieKey;
    }

    public String getCookieValue() {
        return cookieValue;
    }

    @Override
    public String toString() {
        return "YouZanLoginInfo{cookieKey='" + cookieKey + "'}";
    }
}
