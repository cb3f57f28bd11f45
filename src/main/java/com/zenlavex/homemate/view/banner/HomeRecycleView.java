package com.zenlavex.homemate.view.banner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The device grid of a home page. PullExtendLayout asks it whether it can still scroll before it
 * takes a vertical drag for itself.
 */
public class HomeRecycleView extends RecyclerView {

    public HomeRecycleView(Context context) {
        super(context);
    }

    public HomeRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
