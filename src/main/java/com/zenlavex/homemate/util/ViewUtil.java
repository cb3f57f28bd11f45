/*
 * Enables or disables a ViewGroup and dims it to 0.4 alpha when disabled; a null group is ignored.
 */
package com.zenlavex.homemate.util;

import android.view.ViewGroup;

public class ViewUtil {
    public static void setEnabledWithAlpha(ViewGroup viewGroup, boolean enable) {
        if (viewGroup != null) {
            viewGroup.setEnabled(enable);
            if (enable) {
                viewGroup.setAlpha(1.0f);
            } else {
                viewGroup.setAlpha(0.4f);
            }
        }
    }
}
