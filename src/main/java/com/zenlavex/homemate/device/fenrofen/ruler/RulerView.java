/*
 * Sets up a horizontal RecyclerView backed by a single RulerAdapter, which is created in the
 * constructor and kept for the life of the view. The item list and the scale mode are passed
 * straight to that adapter, which decides how they become columns.
 */
package com.zenlavex.homemate.device.fenrofen.ruler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.device.fenrofen.timeruler.DensityUtils;

import java.util.List;

/**
 * Horizontally scrolling time ruler made of RulerAdapter columns, each ITEM_HEIGHT high.
 */
public class RulerView extends RecyclerView {

    /** Height of a ruler column in px (63 dp, as the time ruler's items). */
    public static final int ITEM_HEIGHT = DensityUtils.dpToPx(63);

    private final RulerAdapter rulerAdapter;

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With reverseLayout false, position 0 sits at the left edge and later positions follow to
        // the right.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rulerAdapter = new RulerAdapter(context);
        setAdapter(rulerAdapter);
    }

    /**
     * The list goes to the adapter unchanged. Whether it is copied and when columns redraw is up
     * to RulerAdapter.
     */
    public void setItems(List<RulerItem> items) {
        rulerAdapter.setItems(items);
    }

    public void setScaleMode(ScaleMode scaleMode) {
        rulerAdapter.setScaleMode(scaleMode);
    }
}
