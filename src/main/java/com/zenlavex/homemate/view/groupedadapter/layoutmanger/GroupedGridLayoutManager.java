/*
 * Gives a GridLayoutManager a span lookup driven by the grouped adapter. Header and footer rows
 * take getSpanCount cells, so they fill a whole row whatever the span count. Each child takes the
 * cells returned by getChildSpanSize, which subclasses can override per group and child. Positions
 * are read through the adapter passed in, so it has to be the adapter the grid lays out.
 */
package com.zenlavex.homemate.view.groupedadapter.layoutmanger;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zenlavex.homemate.view.groupedadapter.adapter.GroupedRecyclerViewAdapter;

/**
 * Grid for a GroupedRecyclerViewAdapter: headers and footers take a whole row, children one cell
 * (or getChildSpanSize cells).
 */
public class GroupedGridLayoutManager extends GridLayoutManager {
    private final GroupedRecyclerViewAdapter adapter;

    public GroupedGridLayoutManager(Context context, int spanCount, GroupedRecyclerViewAdapter adapter) {
        super(context, spanCount);
        this.adapter = adapter;
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = GroupedGridLayoutManager.this.adapter.judgeType(position);
                if (type == GroupedRecyclerViewAdapter.TYPE_HEADER || type == GroupedRecyclerViewAdapter.TYPE_FOOTER) {
                    return getSpanCount();
                }
                int group = GroupedGridLayoutManager.this.adapter.getGroupPositionForPosition(position);
                // Group and child are worked out from the position again on each call, because the
                // lookup keeps no cache.
                int child = GroupedGridLayoutManager.this.adapter.getChildPositionForPosition(group, position);
                return getChildSpanSize(group, child);
            }
        });
    }

    /** Cells a child takes; one by default. */
    public int getChildSpanSize(int groupPosition, int childPosition) {
        return 1;
    }
}
