package com.zenlavex.homemate.bo.lock.response;

import java.io.Serializable;

/**
 * Reply of the lock's network query (cmd 1): the private key the lock hands out for the session;
 * null when the reply carries none.
 */
public class BleKeyResponse implements Serializable {
    private String privateKey;

    public String getPrivateKey() {
        return privateKey;
    }
}
