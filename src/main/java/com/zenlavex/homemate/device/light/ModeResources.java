/*
 * Maps a numeric mode id to a drawable for its icon and to a string resource for its name, using
 * two plain switches that each fall back on a default for unknown ids.
 */
package com.zenlavex.homemate.device.light;

import com.zenlavex.homemate.R;

public class ModeResources {

    /**
     * 获取模式的图片资源
     *
     * @param modeId
     * @return
     */
    public static int getModeIconRes(int modeId) {
        // Ids 0 to 11 each have their own icon; for example, 4 gives mode_read and 11 gives
        // mode_entertainment.
        switch (modeId) {
            // -2 has an icon but no name case, so getModeNameRes(-2) returns the default
            // parlor_style string.
            case -2:
                return R.drawable.icon_mode_add;
            case 0:
                return R.drawable.icon_mode_vacation;
            case 1:
                return R.drawable.icon_mode_auto;
            case 2:
                return R.drawable.icon_mode_gohome;
            case 3:
                return R.drawable.icon_mode_leavehome;
            case 4:
                return R.drawable.mode_read;
            case 5:
                return R.drawable.mode_dinner;
            case 6:
                return R.drawable.mode_nightlight;
            case 7:
                return R.drawable.icon_mode_sleep;
            case 8:
                return R.drawable.mode_energysaving;
            case 9:
                return R.drawable.mode_movie;
            case 10:
                return R.drawable.mode_reception;
            case 11:
                return R.drawable.mode_entertainment;
            // Unknown ids get the same icon as mode 3, so they cannot be told apart from it by
            // icon alone.
            default:
                return R.drawable.icon_mode_leavehome;
        }
    }

    /**
     * 模式名称
     *
     * @param modeId
     * @return
     */
    public static int getModeNameRes(int modeId) {
        switch (modeId) {
            case 0:
                return R.string.modle_name_vacation;
            case 1:
                return R.string.modle_name_auto;
            case 2:
                return R.string.modle_name_gohome;
            case 3:
                return R.string.modle_name_levehome;
            case 4:
                return R.string.light_mode_read;
            case 5:
                return R.string.light_mode_dining;
            case 6:
                return R.string.modle_name_night_light;
            case 7:
                return R.string.light_mode_rest;
            case 8:
                return R.string.modle_name_energy_conservation;
            case 9:
                return R.string.colorful_theme_movie;
            case 10:
                return R.string.parlor_style;
            case 11:
                return R.string.modle_name_entertainment;
            // The fallback name is the same as mode 10's, so getModeNameRes(12) and
            // getModeNameRes(10) both give parlor_style.
            default:
                return R.string.parlor_style;

        }
    }
}
