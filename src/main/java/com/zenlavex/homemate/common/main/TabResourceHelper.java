/*
 * Maps a tab route name of the form "id|<tabId>" to its bottom-bar title, text colour and icon.
 * Each method splits on the pipe, checks that the first part is "id" and matches the second part
 * against a fixed set of ids, falling back when nothing matches. The three methods differ in how
 * strict the parse is and in what the fallback is.
 */
package com.zenlavex.homemate.common.main;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zenlavex.homemate.R;

public class TabResourceHelper {

    public static String getTabTitle(Context context, String tabName) {
        if (!TextUtils.isEmpty(tabName)) {
            // split takes a regex, so the pipe is escaped; an unescaped | would match the empty
            // string and split between every character.
            String[] tabArr = tabName.split("\\|");
            // Needs exactly two parts. "id|scene_default" gives ["id", "scene_default"] and the
            // smart scene string, while "id|home_default|x" fails here and returns "".
            if (tabArr.length == 2 && tabArr[0].equals("id")) {
                String tabId = tabArr[1];
                if (tabId.equals("home_default")) {
                    return context.getResources().getString(R.string.main_bottom_tab_home);
                } else if (tabId.equals("scene_default")) {
                    return context.getResources().getString(R.string.main_bottom_tab_smart_scene);
                } else if (tabId.equals("secure_default")) {
                    return context.getResources().getString(R.string.main_bottom_tab_security);
                }else if (tabId.equals("my_default")) {
                    return context.getResources().getString(R.string.main_bottom_tab_personal);
                }else if (tabId.equals("voice_default")) {
                    return context.getResources().getString(R.string.main_bottom_tab_voice);
                }
            }
        }
        // Returns an empty title for null, malformed or unknown names, including "id|store", which
        // only getTabIcon knows.
        return "";

    }

    /**
     * Every branch and the fallback return the same selector, so the result does not depend on
     * tabName.
     */
    public static  ColorStateList getTabColor(Context context, String tabName) {
        if (!TextUtils.isEmpty(tabName)) {
            String[] tabArr = tabName.split("\\|");
            if (tabArr.length == 2 && tabArr[0].equals("id")) {
                String tabId = tabArr[1];
                if (tabId.equals("home_default")) {
                    return  context.getResources().getColorStateList(R.color.main_bottom_tab_font_selector);
                } else if (tabId.equals("scene_default")) {
                    return context.getResources().getColorStateList(R.color.main_bottom_tab_font_selector);
                } else if (tabId.equals("secure_default")) {
                    return context.getResources().getColorStateList(R.color.main_bottom_tab_font_selector);
                }else if (tabId.equals("my_default")) {
                    return context.getResources().getColorStateList(R.color.main_bottom_tab_font_selector);
                }else if (tabId.equals("voice_default")) {
                    return context.getResources().getColorStateList(R.color.main_bottom_tab_font_selector);
                }
            }
        }
        return context.getResources().getColorStateList(R.color.main_bottom_tab_font_selector);

    }

    public static Drawable getTabIcon(Context context, String tabName) {
        if (!TextUtils.isEmpty(tabName)) {
            String[] tabArr = tabName.split("\\|");
            // Looser than the other two methods: three or more parts pass, so "id|store|x" still
            // resolves its second part to the shop icon.
            if (tabArr.length >= 2 && tabArr[0].equals("id")) {
                String tabId = tabArr[1];
                if (tabId.equals("home_default")) {
                    return  context.getResources().getDrawable(R.drawable.main_bottom_tab_home_selector);
                } else if (tabId.equals("scene_default")) {
                    return context.getResources().getDrawable(R.drawable.main_bottom_tab_scene_selector);
                } else if (tabId.equals("secure_default")) {
                    return context.getResources().getDrawable(R.drawable.main_bottom_tab_security_selector);
                }else if (tabId.equals("my_default")) {
                    return context.getResources().getDrawable(R.drawable.main_bottom_tab_personal_selector);
                }else if (tabId.equals("voice_default")) {
                    return context.getResources().getDrawable(R.drawable.home_tab_voice_selector);
                }
                else if (tabId.equals("store")) {
                    return context.getResources().getDrawable(R.drawable.main_bottom_tab_shop_selector);
                }
            }
        }
        // Unknown or malformed names get the personal tab icon rather than null.
        return context.getResources().getDrawable(R.drawable.main_bottom_tab_personal_selector);
    }


}
