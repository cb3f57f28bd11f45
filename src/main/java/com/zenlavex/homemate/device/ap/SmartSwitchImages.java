/*
 * Maps a device-add scheme string to drawable resource IDs for the direct-connect switch add
 * screens, and tests whether a scheme is one of the switch schemes. Each image getter makes the
 * same two-way choice: "switch/smart_wifi_switch" and its matter variant get one picture, and
 * every other scheme gets the other.
 */
package com.zenlavex.homemate.device.ap;

import com.zenlavex.homemate.R;

/**
 * 直连智能开关 不同品类的操作图片
 */
public class SmartSwitchImages {
    /**
     * mScheme must be non-null because equals is called on it. For example,
     * "switch/smart_wifi_dimmer_switch" matches neither test and falls to the else branch.
     */
    public static int getAddSwitchImage(String mScheme) {
        if(mScheme.equals("switch/smart_wifi_switch") || mScheme.equals("switch/smart_wifi_switch_matter")) {
            return R.drawable.pic_add_switch_na_1_gf;
        } else {
            return R.drawable.pic_add_switch_na_2_gf;
        }
    }

    public static int getAddSwitchHelpImage(String mScheme) {
        if(mScheme.equals("switch/smart_wifi_switch") || mScheme.equals("switch/smart_wifi_switch_matter")) {
            return R.drawable.pic_add_switch_help_na2;
        } else {
            return R.drawable.pic_add_switch_help_na_1;
        }
    }

    public static int getAddSwitchAltImage(String mScheme) {
        if(mScheme.equals("switch/smart_wifi_switch") || mScheme.equals("switch/smart_wifi_switch_matter")) {
            return R.drawable.pic_add_switch_na_1;
        } else {
            return R.drawable.pic_add_switch_na_3;
        }
    }

    public static int getAddSwitchSwitchImage(String mScheme) {
        if(mScheme.equals("switch/smart_wifi_switch") || mScheme.equals("switch/smart_wifi_switch_matter")) {
            return R.drawable.pic_add_switch_switch_na4;
        } else {
            return R.drawable.pic_add_switch_na_gf;
        }
    }

    /**
     * Accepts four schemes, including both dimmer ones. A dimmer scheme therefore passes this test
     * but gets the else-branch pictures from the getters above.
     */
    public static boolean isSmartSwitchType(String mScheme) {
        return mScheme.equals("switch/smart_wifi_switch")
                || mScheme.equals("switch/smart_wifi_dimmer_switch")
                || mScheme.equals("switch/smart_wifi_switch_matter")
                || mScheme.equals("switch/smart_wifi_dimmer_switch_matter");
    }
    
}
