package com.zenlavex.homemate.view.custom.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical-list divider chosen by view type: below each item whose adapter view type was given to
 * {@link Builder#type(int, int)} the drawable for that type is drawn, at its intrinsic height and
 * the list's full width; items of other types get no gap. Built with
 * {@code new SpaceDecoration.Builder(context).type(0, R.drawable.x).create()}.
 */
public class SpaceDecoration extends RecyclerView.ItemDecoration {

    private final SparseArray<Drawable> dividers;

    private SpaceDecoration(SparseArray<Drawable> dividers) {
        this.dividers = dividers;
    }

    private Drawable dividerOf(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return null;
        }
        return dividers.get(adapter.getItemViewType(position));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Drawable divider = dividerOf(view, parent);
        outRect.set(0, 0, 0, divider == null ? 0 : Math.max(divider.getIntrinsicHeight(), 0));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Drawable divider = dividerOf(child, parent);
            if (divider == null || divider.getIntrinsicHeight() <= 0) {
                continue;
            }
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(c);
        }
    }

    public static class Builder {
        private final Context context;
        private final SparseArray<Drawable> dividers = new SparseArray<>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Items of adapter view type viewType get the drawable drawableRes below them.
         */
        public Builder type(int viewType, int drawableRes) {
            dividers.put(viewType, ContextCompat.getDrawable(context, drawableRes));
            return this;
        }

        public SpaceDecoration create() {
            return new SpaceDecoration(dividers);
        }
    }
}
