/*
 * Style values 10–15 that equal getLightBackgroundByIndex indexes, so for example STYLE_BRIGHT 15
 * gives scene_light_bright.
 */
package com.zenlavex.homemate.scenelinkage.scene;

/**
 * 场景风格常量
 */
public class SceneStyleConstants {
    public static final int STYLE_BRIGHT = 15;
    public static final int STYLE_FESTIVAL = 12;
    public static final int STYLE_CANDLELIGHT = 13;
    public static final int STYLE_AFTER_DINNER = 11;
    public static final int STYLE_ROMANTIC = 14;
    public static final int STYLE_SLEEP = 10;
}
