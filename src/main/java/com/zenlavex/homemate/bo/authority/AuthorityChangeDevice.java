/*
 * Pairs one device id with an authorized flag; both fields are public, so the accessors and direct
 * field access read and write the same values.
 */
package com.zenlavex.homemate.bo.authority;

public class AuthorityChangeDevice {
    public String deviceId;
    public boolean isAuthorized;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean getIsAuthorized() {
        return isAuthorized;
    }

    public void setIsAuthorized(boolean isAuthorized) {
        this.isAuthorized = isAuthorized;
    }
}
