/*
 * Reply of a third-platform query: the request namespace, a status code and the PlatformAuthBean
 * that describes the OAuth2 client, with getters only.
 */
package com.zenlavex.homemate.model.thirdplatform;

import java.io.Serializable;

public class QueryPlatformResponseBean implements Serializable {
    private String namespace;
    private int status;
    private PlatformAuthBean oauth2Client;

    public String getNamespace() {
        return namespace;
    }

    public int getStatus() {
        return status;
    }

    public PlatformAuthBean getOauth2Client() {
        return oauth2Client;
    }
}
