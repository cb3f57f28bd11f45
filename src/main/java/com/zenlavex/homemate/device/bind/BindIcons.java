/*
 * Builds the check-mark drawable shown at the end of a selected row's text and attaches or clears
 * it. applyBindIcon creates the icon only when checked; a non-empty list type picks the theme's
 * tinted icon, otherwise the plain resource.
 */
package com.zenlavex.homemate.device.bind;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.zenlavex.homemate.R;

import app.theme.ThemeDrawables;

public class BindIcons {

    public static Drawable createBindIcon(String listItemType, Context activity) {
        Drawable drawable = null;
        if (!TextUtils.isEmpty(listItemType)) {
            drawable = ThemeDrawables.getInstance().getChoiceTintIcon(activity);
        }else{
            drawable = activity.getResources().getDrawable(R.drawable.icon_choice);
        }
        // setCompoundDrawablesRelative needs bounds already set on the drawable, so its minimum
        // size is applied here.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }


    public static void applyBindIcon(boolean isChecked, TextView tvText, String listItemType, Context activity) {
        if (isChecked) {
            tvText.setCompoundDrawablesRelative(null, null, createBindIcon(listItemType, activity), null);
        } else {
            // Clears all four compound drawables, not only the end one.
            tvText.setCompoundDrawablesRelative(null, null, null, null);
        }
    }
}
