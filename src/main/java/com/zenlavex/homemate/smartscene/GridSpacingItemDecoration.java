/*
 * Adds spacing around grid items in a RecyclerView, taking every size in dp and converting it to
 * pixels once, at construction. For each item, getItemOffsets reads the column count from the
 * layout manager. It sets the top offset from the item's adapter position and the left and right
 * offsets from whether the item is in the first column. The draw hooks only call the superclass
 * and draw nothing extra.
 */
package com.zenlavex.homemate.smartscene;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.Locale;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int topEdge;
    private int topSpacing;
    private int sideEdge;
    private int spacing;
    private Context context;

    public GridSpacingItemDecoration(Context context, int topEdge, int topSpacing, int sideEdge, int spacing) {
        this.context = context;
        this.topEdge = dpToPx(topEdge);
        this.topSpacing = dpToPx(topSpacing);
        this.sideEdge = dpToPx(sideEdge);
        this.spacing = dpToPx(spacing);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 8 dp at density 2.75 gives 22.0
     * + 0.5, which becomes 22.
     */
    private int dpToPx(float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) (dp * metrics.density + 0.5f);
    }

    /**
     * Returns -1 for any layout manager that is not a grid or staggered grid. Because x % -1 is 0
     * in Java, every item then takes the first-column offsets.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        // The adapter must be set; the count is only logged.
        int childCount = parent.getAdapter().getItemCount();
        Log.d("getItemOffsets -->", String.format(Locale.ENGLISH, "spanCount: %d", spanCount));
        Log.d("getItemOffsets -->", String.format(Locale.ENGLISH, "childCount: %d", childCount));
        Log.d("getItemOffsets -->", String.format(Locale.ENGLISH, "Item View width: %d, height: %d", view.getWidth(), view.getWidth()));
        Log.d("getItemOffsets -->", String.format(Locale.ENGLISH, "RecyclerView width: %d, height: %d", parent.getWidth(), parent.getWidth()));

        // RecyclerView.NO_POSITION (-1) is returned for a view it can't place; that value is below
        // 2, so it gets topEdge.
        int itemPosition = parent.getChildAdapterPosition(view); // item position
        Log.d("getItemOffsets -->", String.format(Locale.ENGLISH, "itemPosition: %d", itemPosition));
        // Only adapter positions 0 and 1 get topEdge, whatever the column count: with 3 columns,
        // position 2 gets topSpacing.
        if (itemPosition < 2) {
            outRect.top = topEdge; // item top
        } else {
            outRect.top = topSpacing; // item top
        }
        outRect.bottom = 0; // item bottom

        // With sideEdge 16 px and spacing 10 px, a first-column item gets left 16 and right 8, and
        // any other item gets left 5 and right 10.
        if (itemPosition % spanCount == 0) {
            outRect.left = sideEdge; // item left
            outRect.right = outRect.left / 2; // item right
        } else {
            outRect.left = spacing / 2; // item left
            outRect.right = spacing; // item right
        }
    }

    /**
     * This constructor skips the dp conversion and leaves every offset at 0, so items get no
     * spacing.
     */
    public GridSpacingItemDecoration(Context context) {
        this.context = context;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Draws nothing beyond the default; all spacing comes from getItemOffsets.
        super.onDraw(c, parent, state);

    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }
}
