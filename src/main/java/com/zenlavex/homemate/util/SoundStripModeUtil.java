package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.R;

/**
 * Text of a sound strip's mode. The strip's screenColorTopic property holds the topic ("screen",
 * "music" or "fun", as SoundStripActivity sends it) and, for the fun topic, the fun mode (the
 * tag of the picked view, e.g. "starrySky").
 */
public class SoundStripModeUtil {

    public static final String TOPIC_SCREEN = "screen";
    public static final String TOPIC_MUSIC = "music";
    public static final String TOPIC_FUN = "fun";

    /** Mode name of a topic; for the fun topic, the fun mode's own name when it has one. */
    public static String getModeText(String topic, String funMode) {
        if (TextUtils.isEmpty(topic)) {
            return "";
        }
        switch (topic) {
            case TOPIC_SCREEN:
                return ResourceUtil.getString(R.string.sound_strip_mode_screen);
            case TOPIC_MUSIC:
                return ResourceUtil.getString(R.string.sound_strip_mode_music);
            case TOPIC_FUN:
                if (funMode != null && (funMode.equalsIgnoreCase("starrySky") || funMode.equalsIgnoreCase("starry_sky"))) {
                    return ResourceUtil.getString(R.string.sound_strip_mode_fun_starrysky);
                }
                return ResourceUtil.getString(R.string.sound_strip_mode_fun);
            default:
                return "";
        }
    }

    /** As getModeText: the description of a topic (and fun mode) shown in lists and tips. */
    public static String getModeDesc(String topic, String funMode) {
        return getModeText(topic, funMode);
    }
}
