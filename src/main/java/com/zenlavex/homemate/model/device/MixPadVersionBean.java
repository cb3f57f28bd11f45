/*
 * Plain serializable holder for ten version strings of one device. Each field has a key constant
 * whose text equals the field name. Values are only stored and returned; nothing here parses or
 * compares them. Every field stays null until its setter runs, and toString then prints null for
 * it.
 */
package com.zenlavex.homemate.model.device;

import java.io.Serializable;

/**
 * mix pad 版本号
 */
public class MixPadVersionBean implements Serializable {

    /**
     * launcherVersion
     */
    public static final transient String LAUNCHERVERSION = "launcherVersion";

    /**
     * osVersion
     */
    public static final transient String OSVERSION = "osVersion";

    /**
     * sysVersion
     */
    public static final transient String SYSVERSION = "sysVersion";

    /**
     * bsVersion
     */
    public static final transient String BSVERSION = "bsVersion";

    /**
     * gwVersion
     */
    public static final transient String GWVERSION = "gwVersion";

    /**
     * vuiVersion
     */
    public static final transient String VUIVERSION = "vuiVersion";

    /**
     * hwVersion
     */
    public static final transient String HWVERSION = "hwVersion";

    /**
     * voiceAssistantVersion
     */
    public static final transient String VOICEASSISTANTVERSION = "voiceAssistantVersion";

    /**
     * deviceEngineVersion
     */
    public static final transient String DEVICEENGINEVERSION = "deviceEngineVersion";

    /**
     * coreVersion
     */
    public static final transient String COREVERSION = "coreVersion";


    /**
     * Each field's name equals its key constant's text: OSVERSION holds "osVersion", which matches
     * osVersion.
     */
    private String launcherVersion;

    private String osVersion;

    private String sysVersion;

    private String bsVersion;

    private String gwVersion;

    private String vuiVersion;

    private String hwVersion;

    private String voiceAssistantVersion;

    private String deviceEngineVersion;

    private String coreVersion;

    @Override
    public String toString() {
        // Example: with only osVersion set to "1.0", every other entry prints as null, such as
        // launcherVersion='null'.
        return "MixPadVersionBean{" +
                "launcherVersion='" + launcherVersion + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", sysVersion='" + sysVersion + '\'' +
                ", bsVersion='" + bsVersion + '\'' +
                ", gwVersion='" + gwVersion + '\'' +
                ", vuiVersion='" + vuiVersion + '\'' +
                ", hwVersion='" + hwVersion + '\'' +
                ", voiceAssistantVersion='" + voiceAssistantVersion + '\'' +
                ", deviceEngineVersion='" + deviceEngineVersion + '\'' +
                ", coreVersion='" + coreVersion + '\'' +
                '}';
    }

    /**
     * Getters and setters do no copying or checks; null and empty strings are kept exactly as
     * given.
     */
    public String getBsVersion() {
        return bsVersion;
    }

    public String getCoreVersion() {
        return coreVersion;
    }

    public String getDeviceEngineVersion() {
        return deviceEngineVersion;
    }

    public String getGwVersion() {
        return gwVersion;
    }

    public String getHwVersion() {
        return hwVersion;
    }

    public String getLauncherVersion() {
        return launcherVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getSysVersion() {
        return sysVersion;
    }

    public String getVoiceAssistantVersion() {
        return voiceAssistantVersion;
    }

    public String getVuiVersion() {
        return vuiVersion;
    }

    public void setBsVersion(String bsVersion) {
        this.bsVersion = bsVersion;
    }

    public void setCoreVersion(String coreVersion) {
        this.coreVersion = coreVersion;
    }

    public void setDeviceEngineVersion(String deviceEngineVersion) {
        this.deviceEngineVersion = deviceEngineVersion;
    }

    public void setGwVersion(String gwVersion) {
        this.gwVersion = gwVersion;
    }

    public void setHwVersion(String hwVersion) {
        this.hwVersion = hwVersion;
    }

    public void setLauncherVersion(String launcherVersion) {
        this.launcherVersion = launcherVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public void setVoiceAssistantVersion(String voiceAssistantVersion) {
        this.voiceAssistantVersion = voiceAssistantVersion;
    }

    public void setVuiVersion(String vuiVersion) {
        this.vuiVersion = vuiVersion;
    }
}
