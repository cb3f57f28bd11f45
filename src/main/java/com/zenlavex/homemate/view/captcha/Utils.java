package com.zenlavex.homemate.view.captcha;

import android.content.Context;

/**
 * Size conversion used by the captcha view and the pages that lay out views by hand.
 */
public class Utils {

    /** dp to px on the context's display, rounded: 16 dp at density 3 gives 48. */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
