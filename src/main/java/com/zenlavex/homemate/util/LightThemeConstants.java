package com.zenlavex.homemate.util;

/**
 * Light themes (lightTopic) of lights and light groups.
 */
public class LightThemeConstants {

    /**
     * Theme shown when a light has none stored: the first of the theme list, warm white.
     */
    public static final String DEFAULT_THEME_VALUE = "warm_white_light";
}
