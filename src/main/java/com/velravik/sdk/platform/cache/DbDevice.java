/*
 * Holds a device's deviceid, euid and template strings. Only deviceid has a setter in this class;
 * the other two have getters only.
 */
package com.velravik.sdk.platform.cache;

public class DbDevice {
    private String deviceid;
    private String euid;
    private String template;
    public String getDeviceid() {
        return deviceid;
    }
    public String getEuid() {
        return euid;
    }
    public String getTemplate() {
        return template;
    }
    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }
}
