/*
 * Serializable value object for one display level of a sensor group: a level number, an array of
 * values, short, full and extra descriptions, a color and a color array. The constructor sets all
 * of these. levelImgId and mStyle are not constructor arguments and stay 0 until their setters
 * run. value, levelColor and levelDesc can be replaced later. Getters hand back the stored arrays
 * themselves, so a caller that changes an element changes this object.
 */
package com.zenlavex.homemate.device.sensor;

import java.io.Serializable;

public class SensorGroupLevel implements Serializable {

    private int level;

    private String cutLevelDesc;

    private String levelDesc;

    private String extraDesc;

    private int levelImgId;

    private int levelColor;

    /**
     * Defaults to 0 because the constructor does not take it; only setmStyle changes it.
     */
    private int mStyle;//显示的类型

    /**
     * Stored by reference exactly as passed, in the constructor and in setValue.
     */
    private int[] value;
    private int[] colorArray;


    public SensorGroupLevel(int level, int[] value, String cutLevelDesc, String levelDesc,
                            String extraDesc, int levelColor, int[] colorArray) {
        this.level = level;
        this.value = value;
        this.cutLevelDesc = cutLevelDesc;
        this.levelDesc = levelDesc;
        this.extraDesc = extraDesc;
        this.levelColor = levelColor;
        this.colorArray = colorArray;
    }

    public int[] getColorArray() {
        return colorArray;
    }

    public String getCutLevelDesc() {
        return cutLevelDesc;
    }

    public String getExtraDesc() {
        return extraDesc;
    }

    public int getLevel() {
        return level;
    }

    public int getLevelColor() {
        return levelColor;
    }

    public String getLevelDesc() {
        return levelDesc;
    }

    public int getLevelImgId() {
        return levelImgId;
    }

    public int[] getValue() {
        return value;
    }

    public int getmStyle() {
        return mStyle;
    }

    public void setLevelColor(int levelColor) {
        this.levelColor = levelColor;
    }

    public void setLevelDesc(String levelDesc) {
        this.levelDesc = levelDesc;
    }

    public void setLevelImgId(int levelImgId) {
        this.levelImgId = levelImgId;
    }

    public void setValue(int[] value) {
        this.value = value;
    }

    public void setmStyle(int mStyle) {
        this.mStyle = mStyle;
    }
}
