package com.fenrofen.sdk.bean;

import java.util.List;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class MqttIotInfo implements Cloneable {
    private String iotToken;
    private String iotId;
    private int port;
    private String host;
    private String clientId;
    private String subTopic;
    private List<String> crtUrls;

    public String getIotToken() {
        return iotToken;
    }

    public void setIotToken(String iotToken) {
        this.iotToken = iotToken;
    }

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getSubTopic() {
        return subTopic;
    }

    public void setSubTopic(String subTopic) {
        this.subTopic = subTopic;
    }

    public List<String> getCrtUrls() {
        return crtUrls;
    }

    public void setCrtUrls(List<String> crtUrls) {
        this.crtUrls = crtUrls;
    }

    /** A field-by-field copy; the managers keep it as the cached copy of the session info. */
    @Override
    public MqttIotInfo clone() {
        try {
            return (MqttIotInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
