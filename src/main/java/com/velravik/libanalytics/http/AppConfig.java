/*
 * Holds the app's analytics configuration: the api, id, key, client id and token are read through
 * getters, and the signal intensity can only be written.
 */
package com.velravik.libanalytics.http;

public class AppConfig {
    private Object app_api;
    private String app_id;
    private String app_key;
    private Object client_id;
    private Object token;
    /**
     * This field has a setter but no getter in this class.
     */
    private int signal_intensity;
    public Object getApp_api() {
        return app_api;
    }
    public String getApp_id() {
        return app_id;
    }
    public String getApp_key() {
        return app_key;
    }
    public Object getClient_id() {
        return client_id;
    }
    public Object getToken() {
        return token;
    }
    public void setSignal_intensity(int signalIntensity) {
        this.signal_intensity = signalIntensity;
    }
}
