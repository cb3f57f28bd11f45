/*
 * Plain row object for camera connection details over BaseBo's shared fields; all fields but sleep
 * have a getter and setter. Equality is object identity, and toString shows only BaseBo's part, so
 * user and password never appear in it.
 */
package com.zenlavex.homemate.bo;

public class CameraInfo extends BaseBo {
    private int type;
    private String cameraUid;
    private String cameraInfoId;
    private String deviceId;
    private String url;
    /**
     * Plain int with no range check, so values outside 0 to 65535 are kept as given.
     */
    private int port;
    private String user;
    private String password;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCameraUid() {
        return cameraUid;
    }

    public void setCameraUid(String cameraUid) {
        this.cameraUid = cameraUid;
    }

    public String getCameraInfoId() {
        return cameraInfoId;
    }

    public void setCameraInfoId(String cameraInfoId) {
        this.cameraInfoId = cameraInfoId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Declared after the methods and given only a getter, so nothing in this class ever assigns
     * it, and it reads null.
     */
    private String sleep;

    public String getSleep() {
        return sleep;
    }
}
