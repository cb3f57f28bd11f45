/*
 * Holds a gateway's four version strings and gives the object value semantics: equals and hashCode
 * both use exactly those four fields, and toString prints them. The fields stay mutable, so
 * changing one after the object is stored in a HashSet or used as a HashMap key leaves it filed
 * under the old hash, and lookups then miss it.
 */
package com.zenlavex.homemate.h5plugin.device.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * 网关的Json对象
 */
public class JsHost implements Serializable {

    //硬件版本号
    private String hardwareVersion;
    //软件版本号
    private String softwareVersion;
    //系统版本号
    private String systemVersion;
    //协调器版本号
    private String coordinatorVersion;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means a subclass instance never equals a plain
        // JsHost, even when all four versions match.
        if (o == null || getClass() != o.getClass()) return false;
        JsHost jsHost = (JsHost) o;
        // Objects.equals treats two nulls as equal, so two new hosts with no versions set are
        // equal.
        return Objects.equals(hardwareVersion, jsHost.hardwareVersion) &&
                Objects.equals(softwareVersion, jsHost.softwareVersion) &&
                Objects.equals(systemVersion, jsHost.systemVersion) &&
                Objects.equals(coordinatorVersion, jsHost.coordinatorVersion);
    }

    public String getCoordinatorVersion() {
        return coordinatorVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal hosts get equal hashes. With all four
        // null, Objects.hash returns 31^4 = 923521.
        return Objects.hash(hardwareVersion, softwareVersion, systemVersion, coordinatorVersion);
    }

    public void setCoordinatorVersion(String coordinatorVersion) {
        this.coordinatorVersion = coordinatorVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    @Override
    public String toString() {
        return "JsHost{" +
                "hardwareVersion='" + hardwareVersion + '\'' +
                ", softwareVersion='" + softwareVersion + '\'' +
                ", systemVersion='" + systemVersion + '\'' +
                ", coordinatorVersion='" + coordinatorVersion + '\'' +
                '}';
    }
}
