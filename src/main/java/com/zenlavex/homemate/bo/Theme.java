/*
 * Describes one theme entry for a device as a mutable BaseBo bean: numeric settings are ints, the
 * color, theme id and device id are strings, and each accessor touches only its own field. Nothing
 * here validates ranges or ties fields together.
 */
package com.zenlavex.homemate.bo;

public class Theme extends BaseBo {
    private int themeType;
    /**
     * Int setting with no range enforced here; any value, including a negative one, is stored as
     * given.
     */
    private int angle;
    private int speed;
    private int variation;
    /**
     * Color is kept as one string; this class never parses it into components.
     */
    private String color;
    private int nameType;
    private String themeId;
    private String deviceId;
    private int sequence;

    public int getThemeType() {
        return themeType;
    }

    public void setThemeType(int themeType) {
        this.themeType = themeType;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getVariation() {
        return variation;
    }

    public void setVariation(int variation) {
        this.variation = variation;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getNameType() {
        return nameType;
    }

    public void setNameType(int nameType) {
        this.nameType = nameType;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
