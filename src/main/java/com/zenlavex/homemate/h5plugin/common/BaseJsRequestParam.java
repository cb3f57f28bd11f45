/*
 * Serializable holder for the fields common to requests that a web page sends to the native
 * bridge: request id, namespace, version, access token and signing data. A JSON codec can fill it
 * through its setters, as the device bridge does with JsJsonCodec.parseJson, and callers read the
 * values back through plain getters.
 */
package com.zenlavex.homemate.h5plugin.common;

import java.io.Serializable;

import app.signin.SignInfo2;

public class BaseJsRequestParam implements Serializable {
    private String requestId;
    private String namespace;
    /**
     * Stays 0 when the JSON carries no version, since that is the default value of an int field.
     */
    private int version;
    private String accessToken;
    private SignInfo2 signInfo;

    public String getAccessToken() {
        return accessToken;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getRequestId() {
        return requestId;
    }

    public SignInfo2 getSignInfo() {
        return signInfo;
    }

    public int getVersion() {
        return version;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSignInfo(SignInfo2 signInfo) {
        this.signInfo = signInfo;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
