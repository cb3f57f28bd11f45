/*
 * Draws a copy of the current section row over the top of the list, on top of the children the
 * superclass draws. Each scroll callback goes to the internal listener. It forwards the callback
 * to the caller's listener, then finds the section of the first visible item. It rebuilds the
 * pinned view only when that section changes, and works out how far the next section row pushes it
 * up. dispatchDraw paints the pinned view at that offset, and setting an adapter clears the pinned
 * state first.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.zenlavex.homemate.view.custom.pulltorefresh.PullRefreshView;

/**
 * A pull-to-refresh list whose section rows stay pinned at the top while the rows of their
 * section scroll under them. Which rows are sections the adapter tells through
 * PinnedSectionListAdapter.isItemViewTypePinned.
 */
public class PinnedSectionListView extends PullRefreshView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        /** Whether rows of this view type are section rows to pin. */
        boolean isItemViewTypePinned(int viewType);
    }

    private View pinnedView;
    /**
     * -1 means nothing is pinned; a new section differing from this value is what makes
     * updatePinnedSection rebuild the pinned view.
     */
    private int pinnedPosition = -1;
    /**
     * Zero or negative: how far above the top the pinned view is drawn while the next section row
     * pushes it out.
     */
    private int pinnedOffset;
    private OnScrollListener delegateScrollListener;

    private final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (delegateScrollListener != null) {
                delegateScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (delegateScrollListener != null) {
                delegateScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinnedSection(firstVisibleItem, visibleItemCount);
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
        // Registered through super, since the override below only stores a delegate and would
        // leave pinning without scroll events.
        super.setOnScrollListener(scrollListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(scrollListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnScrollListener(scrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        delegateScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        pinnedView = null;
        pinnedPosition = -1;
        super.setAdapter(adapter);
    }

    private PinnedSectionListAdapter getPinnedAdapter() {
        ListAdapter adapter = getAdapter();
        // A list with header views holds a HeaderViewListAdapter, so unwrap it to reach the
        // adapter that knows which rows are sections.
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    /** Position in the adapter of the section row that the given adapter position belongs to, or -1. */
    int findSectionPosition(int position) {
        PinnedSectionListAdapter adapter = getPinnedAdapter();
        if (adapter == null) {
            return -1;
        }
        // Walks back from position, clamped to the last row; with sections at 0 and 5, position 7
        // gives 5 and position 4 gives 0.
        for (int i = Math.min(position, adapter.getCount() - 1); i >= 0; i--) {
            if (adapter.isItemViewTypePinned(adapter.getItemViewType(i))) {
                return i;
            }
        }
        return -1;
    }

    private void updatePinnedSection(int firstVisibleItem, int visibleItemCount) {
        PinnedSectionListAdapter adapter = getPinnedAdapter();
        // The scroll callback counts header views but the adapter does not; while a header is on
        // top, first is negative and nothing is pinned.
        int first = firstVisibleItem - getHeaderViewsCount();
        if (adapter == null || visibleItemCount == 0 || first < 0 || first >= adapter.getCount()) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        int section = findSectionPosition(first);
        if (section < 0) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        if (section != pinnedPosition || pinnedView == null) {
            pinnedView = adapter.getView(section, pinnedView, this);
            // The view is never attached, so it is measured at the list's inner width and natural
            // height and laid out at 0,0; dispatchDraw places it by translating the canvas.
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            pinnedView.measure(widthSpec, heightSpec);
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = section;
        }
        // The next section row pushes the pinned one up as it reaches it.
        pinnedOffset = 0;
        for (int i = 1; i < visibleItemCount; i++) {
            int position = first + i;
            if (position >= adapter.getCount()) {
                break;
            }
            if (adapter.isItemViewTypePinned(adapter.getItemViewType(position))) {
                View next = getChildAt(i);
                // With a pinned height of 40 and the next section's top at 25, the offset is -15;
                // a top at 40 or below leaves 0.
                if (next != null && next.getTop() < pinnedView.getHeight()) {
                    pinnedOffset = next.getTop() - pinnedView.getHeight();
                }
                break;
            }
        }
    }

    /** Adapter position of the section row pinned now, or -1 when none is. */
    public int getPinnedPosition() {
        return pinnedPosition;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the pinned copy covers the row scrolling under it.
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }
}
