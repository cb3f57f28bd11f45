package com.zenlavex.homemate.core;

/**
 * 控制用到的键值（与data.ControlKeys相同），加上物模型控制属性的键
 */
public class ControlKeys extends com.zenlavex.homemate.data.ControlKeys {
    /**
     * 窗帘开合百分比属性：properties中的"curtain"对象，内含percent
     */
    public static final String CURTAIN_PERCENT = "curtain";
}
