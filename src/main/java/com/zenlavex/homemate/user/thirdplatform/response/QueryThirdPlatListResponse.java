package com.zenlavex.homemate.user.thirdplatform.response;

import com.zenlavex.homemate.user.thirdplatform.bean.ThirdPlatList;

import java.util.List;

/**
 * Answer of the third-platform list query: the OAuth2 clients the user can link.
 */
public class QueryThirdPlatListResponse {
    private List<ThirdPlatList> oauth2Clients;

    public List<ThirdPlatList> getOauth2Clients() {
        return oauth2Clients;
    }
}
