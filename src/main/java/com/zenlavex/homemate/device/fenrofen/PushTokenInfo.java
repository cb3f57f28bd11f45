package com.zenlavex.homemate.device.fenrofen;

/**
 * The push channel and token reported to the Fenrofen platform. type 0 means no channel was
 * chosen (nothing is reported); 1 is FCM.
 */
public class PushTokenInfo {
    public int type;
    public String token;

    @Override
    public String toString() {
        return "PushTokenInfo{type=" + type + ", token='" + token + "'}";
    }
}
