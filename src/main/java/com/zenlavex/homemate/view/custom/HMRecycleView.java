package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The popups' list: a RecyclerView that does not steal the parent's scroll when it cannot scroll
 * itself.
 */
public class HMRecycleView extends RecyclerView {

    public HMRecycleView(Context context) {
        super(context);
    }

    public HMRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return getAdapter() != null && super.canScrollVertically(direction);
    }
}
