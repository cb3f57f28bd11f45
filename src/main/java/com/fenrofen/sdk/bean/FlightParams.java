/*
 * Holds the light and motion settings of one device: a schedule with an on/off flag and from and
 * to times, a multi-schedule string, siren and lighting links, brightness, light status, manual
 * lighting duration, and PIR enable and duration. Each value is stored exactly as received; no
 * method checks ranges or turns the int flags into booleans.
 */
package com.fenrofen.sdk.bean;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class FlightParams {
    /**
     * The Enable fields and lightStatus are ints, not booleans, so their meaning comes from the
     * values the server and device use; a missing key gives 0 for each, which callers cannot tell
     * apart from a value of 0 actually sent.
     */
    private int scheduleEnable;
    /**
     * scheduleFrom, scheduleTo and multiSchedule are plain Strings with no format enforced here,
     * so parsing and validating them is left to the caller, and a missing key gives null.
     */
    private String scheduleFrom;
    private String scheduleTo;
    private int linkSirenEnable;
    private int brightness;
    private int lightStatus;
    private int manualLightingDuration;
    private String multiSchedule;
    private int linkLightingEnable;
    private int pirDuration;
    private int pirEnable;

    public int getScheduleEnable() {
        return scheduleEnable;
    }

    public void setScheduleEnable(int scheduleEnable) {
        this.scheduleEnable = scheduleEnable;
    }

    public String getScheduleFrom() {
        return scheduleFrom;
    }

    public void setScheduleFrom(String scheduleFrom) {
        this.scheduleFrom = scheduleFrom;
    }

    public String getScheduleTo() {
        return scheduleTo;
    }

    public void setScheduleTo(String scheduleTo) {
        this.scheduleTo = scheduleTo;
    }

    public int getLinkSirenEnable() {
        return linkSirenEnable;
    }

    public void setLinkSirenEnable(int linkSirenEnable) {
        this.linkSirenEnable = linkSirenEnable;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getLightStatus() {
        return lightStatus;
    }

    public void setLightStatus(int lightStatus) {
        this.lightStatus = lightStatus;
    }

    public int getManualLightingDuration() {
        return manualLightingDuration;
    }

    public void setManualLightingDuration(int manualLightingDuration) {
        this.manualLightingDuration = manualLightingDuration;
    }

    public String getMultiSchedule() {
        return multiSchedule;
    }

    public void setMultiSchedule(String multiSchedule) {
        this.multiSchedule = multiSchedule;
    }

    public int getLinkLightingEnable() {
        return linkLightingEnable;
    }

    public void setLinkLightingEnable(int linkLightingEnable) {
        this.linkLightingEnable = linkLightingEnable;
    }

    public int getPirDuration() {
        return pirDuration;
    }

    public void setPirDuration(int pirDuration) {
        this.pirDuration = pirDuration;
    }

    public int getPirEnable() {
        return pirEnable;
    }

    public void setPirEnable(int pirEnable) {
        this.pirEnable = pirEnable;
    }
}
