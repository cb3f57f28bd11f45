package com.zenlavex.homemate.model.thirdplatform.midea;

import java.io.Serializable;

public class MideaQrResponseBean implements Serializable {
    private String namespace;
    private int status;
    private Oauth2Client oauth2Client;

    public String getNamespace() {
        return namespace;
    }

    public int getStatus() {
        return status;
    }

    public Oauth2Client getOauth2Client() {
        return oauth2Client;
    }

    /**
     * The "oauth2Client" object of the reply: the QR code the Midea app scans to bind.
     */
    public static class Oauth2Client implements Serializable {
        private String qrcode;

        public String getQrcode() {
            return qrcode;
        }
    }
}
