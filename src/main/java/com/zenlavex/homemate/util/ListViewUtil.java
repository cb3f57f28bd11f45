/*
 * Sets a ListView's height to the summed natural height of all adapter rows plus dividers, so
 * every row is laid out at once.
 */
package com.zenlavex.homemate.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;

public class ListViewUtil {
    public static void setHeightByChildren(ListView lv) {
        if (lv == null) {
            return;
        }
        Adapter adapter = lv.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, lv);
            // Passing 0 for both specs means unspecified, so each row reports its own preferred
            // size.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = lv.getLayoutParams();
        // Three rows of 40 px with 1 px dividers give 122. An empty adapter gives 0, since max
        // keeps the divider count from going negative.
        params.height = totalHeight + (lv.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        lv.setLayoutParams(params);
    }
}
