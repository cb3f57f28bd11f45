package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * Token the channel (TV programme) server returns; access_token is kept under the server session
 * id and sent with the channel requests.
 */
public class MagicToken implements Serializable {
    private String access_token;
    private String token_type;
    private long expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public long getExpires_in() {
        return expires_in;
    }

    @Override
    public String toString() {
        return "MagicToken{access_token='" + access_token + "', token_type='" + token_type + "', expires_in=" + expires_in + '}';
    }
}
