package com.zenlavex.homemate.model.thirdplatform.bind;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * What binding a third-platform device sends: the request namespace, the platform skill
 * (prefixId) and the extensions (device id, verification code).
 */
public class ThirdPlatformBindDeviceCmdParam implements Serializable {
    public String namespace;
    public String prefixId;
    public transient JSONObject extensions;

    public ThirdPlatformBindDeviceCmdParam(String namespace, String prefixId, JSONObject extensions) {
        this.namespace = namespace;
        this.prefixId = prefixId;
        this.extensions = extensions;
    }
}
