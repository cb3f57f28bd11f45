package com.zenlavex.homemate.user.thirdplatform.response;

import com.zenlavex.homemate.user.thirdplatform.bean.ThirdPlatInfo;

/**
 * Answer of the third-platform info query: the platform's OAuth2 client.
 */
public class QueryThirdPlatInfoResponse {
    private ThirdPlatInfo oauth2Client;

    public ThirdPlatInfo getOauth2Client() {
        return oauth2Client;
    }
}
