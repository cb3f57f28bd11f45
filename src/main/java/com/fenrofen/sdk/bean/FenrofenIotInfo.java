/*
 * Carries the connection settings of a session: MQTT host, port, customer host and signature, the
 * platform open-API server, domain and signature, an access key and id, an aliIotEnable flag, an
 * OSS path and a cache end time. Besides plain accessors it offers clone, which returns a shallow
 * copy so that a holder keeps its own snapshot, unaffected by later setter calls on the original.
 */
package com.fenrofen.sdk.bean;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class FenrofenIotInfo implements Cloneable {
    /**
     * cacheEndTime is not checked anywhere in this class; whoever reads it decides whether the
     * settings are still current, and a missing key gives 0.
     */
    private long cacheEndTime;
    private String fenrofenMqttHost;
    /**
     * The MQTT port is kept as a String, so a caller must parse it to a number before connecting
     * and handle a null or non-numeric value.
     */
    private String fenrofenMqttPort;
    private String fenrofenCustomerMqttHost;
    private String fenrofenMqttSignature;
    private String fenrofenPlatOpenApiServer;
    private String fenrofenPlatDomain;
    private String fenrofenPlatSignature;
    private String accessKey;
    private String accessId;
    /**
     * aliIotEnable is an int flag rather than a boolean, and a missing key leaves it 0.
     */
    private int aliIotEnable;
    private String ossPath;

    public long getCacheEndTime() {
        return cacheEndTime;
    }

    public void setCacheEndTime(long cacheEndTime) {
        this.cacheEndTime = cacheEndTime;
    }

    public String getFenrofenMqttHost() {
        return fenrofenMqttHost;
    }

    public void setFenrofenMqttHost(String fenrofenMqttHost) {
        this.fenrofenMqttHost = fenrofenMqttHost;
    }

    public String getFenrofenMqttPort() {
        return fenrofenMqttPort;
    }

    public void setFenrofenMqttPort(String fenrofenMqttPort) {
        this.fenrofenMqttPort = fenrofenMqttPort;
    }

    public String getFenrofenCustomerMqttHost() {
        return fenrofenCustomerMqttHost;
    }

    public void setFenrofenCustomerMqttHost(String fenrofenCustomerMqttHost) {
        this.fenrofenCustomerMqttHost = fenrofenCustomerMqttHost;
    }

    public String getFenrofenMqttSignature() {
        return fenrofenMqttSignature;
    }

    public void setFenrofenMqttSignature(String fenrofenMqttSignature) {
        this.fenrofenMqttSignature = fenrofenMqttSignature;
    }

    public String getFenrofenPlatOpenApiServer() {
        return fenrofenPlatOpenApiServer;
    }

    public void setFenrofenPlatOpenApiServer(String fenrofenPlatOpenApiServer) {
        this.fenrofenPlatOpenApiServer = fenrofenPlatOpenApiServer;
    }

    public String getFenrofenPlatDomain() {
        return fenrofenPlatDomain;
    }

    public void setFenrofenPlatDomain(String fenrofenPlatDomain) {
        this.fenrofenPlatDomain = fenrofenPlatDomain;
    }

    public String getFenrofenPlatSignature() {
        return fenrofenPlatSignature;
    }

    public void setFenrofenPlatSignature(String fenrofenPlatSignature) {
        this.fenrofenPlatSignature = fenrofenPlatSignature;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getAccessId() {
        return accessId;
    }

    public void setAccessId(String accessId) {
        this.accessId = accessId;
    }

    public int getAliIotEnable() {
        return aliIotEnable;
    }

    public void setAliIotEnable(int aliIotEnable) {
        this.aliIotEnable = aliIotEnable;
    }

    public String getOssPath() {
        return ossPath;
    }

    public void setOssPath(String ossPath) {
        this.ossPath = ossPath;
    }

    /** A field-by-field copy; the managers keep it as the cached copy of the session info. */
    @Override
    public FenrofenIotInfo clone() {
        try {
            // super.clone copies every field value, and since all fields are primitives or
            // immutable Strings the copy shares nothing that can change; the cast holds because
            // Object.clone returns an object of the same runtime class.
            return (FenrofenIotInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so CloneNotSupportedException cannot occur here; it
            // is rethrown as AssertionError only to satisfy the checked exception.
            throw new AssertionError(e);
        }
    }
}
