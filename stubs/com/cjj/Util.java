// Stand-in for MaterialRefreshLayout (com.cjj, not served): its dp-to-pixel helper.
package com.cjj;

import android.content.Context;

public class Util {

    /** dp to whole pixels, rounded to nearest. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
