/*
 * String tags "device" and "scene"; comparisons with them are case-sensitive.
 */
package com.zenlavex.homemate.data;

/**
 * 控制目标的类型，场景还是单一设备
 */
public class TargetType {
    public static final String DEVICE = "device";
    public static final String SCENE = "scene";
}
