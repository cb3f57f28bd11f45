/*
 * Gives grid items in a RecyclerView pixel offsets: a top gap for the first two adapter positions,
 * a separate top gap for all later ones, and a horizontal gap split unevenly between column 0 and
 * the other columns. The four-argument constructor converts its dp arguments to pixels once, using
 * the display density of the given context. getItemOffsets reads the span count from the layout
 * manager on every call. The one-argument constructor leaves all three offsets at zero. The
 * drawing hooks only defer to the base class.
 */
package com.zenlavex.homemate.smartscene;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.Locale;

public class GridSpacingItemDecoration2 extends RecyclerView.ItemDecoration {

    private Context context;
    private int firstRowTop;
    private int rowTop;
    private int spacing;

    /**
     * columnTop becomes the horizontal spacing. context must be assigned first because dpToPx
     * reads its display metrics.
     */
    public GridSpacingItemDecoration2(Context context, int firstRowTop, int rowTop, int columnTop) {
        this.context = context;
        this.firstRowTop = dpToPx(firstRowTop);
        this.rowTop = dpToPx(rowTop);
        this.spacing = dpToPx(columnTop);
    }

    /**
     * No dp values are converted here, so firstRowTop, rowTop and spacing stay 0 and every item
     * gets zero offsets.
     */
    public GridSpacingItemDecoration2(Context context) {
        this.context = context;
    }

    private int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 10dp at density 2.75
        // gives 27.5 + 0.5 = 28px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
    /**
     * Returns -1 for a layout manager that is neither grid type. In that case position % -1 is 0,
     * so every item takes the column-0 branch.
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
        // The item count is only logged.
        int childCount = parent.getAdapter().getItemCount();

        Log.d("getItemOffsets -->", String.format(Locale.ENGLISH, "spanCount: %d", spanCount));
        Log.d("getItemOffsets -->", String.format(Locale.ENGLISH, "childCount: %d", childCount));
        Log.d("getItemOffsets -->", String.format(Locale.ENGLISH, "Item View width: %d, height: %d", view.getWidth(), view.getHeight()));
        Log.d("getItemOffsets -->", String.format(Locale.ENGLISH, "RecyclerView width: %d, height: %d", parent.getWidth(), parent.getHeight()));

        // A view with no adapter position gives -1 here, which counts as the first row and gives
        // column -1, so it takes the non-zero column branch.
        int itemPosition = parent.getChildAdapterPosition(view);
        Log.d("getItemOffsets -->", String.format(Locale.ENGLISH,"itemPosition: %d", itemPosition));
        int column = itemPosition % spanCount;


        // The first-row test uses a fixed position count of 2 and does not depend on spanCount.
        if (itemPosition < 2) {
            outRect.top = firstRowTop;
        } else {
            outRect.top = rowTop;
        }



        // With spacing 16px and two columns, column 0 gets left 16 and right 8, and column 1 gets
        // left 8 and right 16. Together the gaps are 16px at both edges and 8 + 8 = 16px between
        // the columns.
        if (column == 0) {
            outRect.left = spacing;
            outRect.right = spacing /2;
        } else {
            outRect.left = spacing /2;
            outRect.right = spacing;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }
}
