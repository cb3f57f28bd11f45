package com.zenlavex.homemate.model.thirdplatform.midea;

import java.io.Serializable;

public class MideaQrResponseBean implements Serializable {
    private String namespace;
    private int status;
    private String oauth2Client;

    public String getNamespace() {
        return namespace;
    }

    public int getStatus() {
        return status;
    }

    public String getOauth2Client() {
        return oauth2Client;
    }
}
