/*
 * Holds the parameters for an MQTT connection: keepalive, host name, TLS port, a secret, product
 * key, device name and client id. All of them are Strings, so numeric values such as the keepalive
 * and the TLS port must be parsed before use.
 */
package com.fenrofen.sdk.bean;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class MqttInfo {
    /**
     * A missing key leaves its field null, and no method checks that the full set needed to
     * connect is present.
     */
    private String keepalive;
    private String hostname;
    private String tlsport;
    private String iotSecret;
    private String productKey;
    private String deviceName;
    private String clientId;

    public String getKeepalive() {
        return keepalive;
    }

    public void setKeepalive(String keepalive) {
        this.keepalive = keepalive;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getTlsport() {
        return tlsport;
    }

    public void setTlsport(String tlsport) {
        this.tlsport = tlsport;
    }

    public String getIotSecret() {
        return iotSecret;
    }

    public void setIotSecret(String iotSecret) {
        this.iotSecret = iotSecret;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
