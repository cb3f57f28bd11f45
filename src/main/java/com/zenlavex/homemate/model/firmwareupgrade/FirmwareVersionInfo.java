/*
 * Plain holder for one firmware version entry of a device: a uid, a type and a version string.
 * GatewayUpgradeQuery.requestVersions passes a list of these to the server request builder.
 */
package com.zenlavex.homemate.model.firmwareupgrade;

public class FirmwareVersionInfo {

    private String uid;

    private String version;

    private String type;

    public FirmwareVersionInfo() {

    }

    /**
     * The argument order is uid, type, version, not the field order, so positional callers must
     * pass the type before the version.
     */
    public FirmwareVersionInfo(String uid, String type, String version) {
        this.uid = uid;
        this.type = type;
        this.version = version;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getVersion() {
        return version;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "FirmwareVersionInfo{" +
                "uid='" + uid + '\'' +
                ", type='" + type + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
