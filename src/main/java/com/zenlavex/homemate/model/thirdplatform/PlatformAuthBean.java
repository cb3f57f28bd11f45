package com.zenlavex.homemate.model.thirdplatform;

import java.io.Serializable;

/**
 * A third platform's OAuth2 client as the server describes it: which platform, its client id and
 * whether the user authorized it.
 */
public class PlatformAuthBean implements Serializable {
    private String prefixId;
    private String clientId;
    private String name;
    private int authorized;

    public String getPrefixId() {
        return prefixId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getName() {
        return name;
    }

    public int getAuthorized() {
        return authorized;
    }
}
