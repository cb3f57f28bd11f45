/*
 * Serializable description of one monitor level, with a single int value, a display style,
 * descriptions and colors. Five constructors each fill a different subset of fields. Fields a
 * constructor skips keep Java defaults (0 or null). cutLevelDesc is the exception: it is non-null
 * unless the full constructor is given null. levelImgId is set only by its setter.
 */
package com.zenlavex.homemate.device.sensor;

import java.io.Serializable;

/**
 * 监测仪的水平等级
 */
public class SensorLevel implements Serializable {

    private int level;

    private int value;

    /**
     * The initializer keeps this non-null for the four shorter constructors; the eight-argument
     * constructor overwrites it, possibly with null.
     */
    private String cutLevelDesc = "";

    private String levelDesc;

    private String extraDesc;

    private int levelImgId;

    private int levelColor;

    private int mStyle;//显示的类型

    private int[] colorArray;

    /**
     * The only constructor that sets cutLevelDesc, extraDesc and colorArray.
     */
    public SensorLevel(int level, int value, int mStyle, String cutLevelDesc, String levelDesc,
                       String extraDesc, int levelColor, int[] colorArray) {
        this.level = level;
        this.value = value;
        this.mStyle = mStyle;
        this.cutLevelDesc = cutLevelDesc;
        this.levelDesc = levelDesc;
        this.extraDesc = extraDesc;
        this.levelColor = levelColor;
        this.colorArray = colorArray;
    }

    /**
     * levelColor stays 0, extraDesc and colorArray stay null.
     */
    public SensorLevel(int level, int value, int mStyle, String levelDesc) {
        this.level = level;
        this.value = value;
        this.mStyle = mStyle;
        this.levelDesc = levelDesc;
    }

    /**
     * level, value and levelColor stay 0; only style and description are set.
     */
    public SensorLevel(int mStyle, String levelDesc) {
        this.mStyle = mStyle;
        this.levelDesc = levelDesc;
    }

    /**
     * Parameter order (style, description, color) sets it apart from the (value, style,
     * description) constructor below; level and value stay 0.
     */
    public SensorLevel(int mStyle, String levelDesc, int levelColor) {
        this.mStyle = mStyle;
        this.levelDesc = levelDesc;
        this.levelColor = levelColor;
    }

    /**
     * level and levelColor stay 0; cutLevelDesc keeps its initializer.
     */
    public SensorLevel(int value, int mStyle, String levelDesc) {
        this.value = value;
        this.mStyle = mStyle;
        this.levelDesc = levelDesc;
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

    public int getValue() {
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

    public void setValue(int value) {
        this.value = value;
    }

    public void setmStyle(int mStyle) {
        this.mStyle = mStyle;
    }
}
