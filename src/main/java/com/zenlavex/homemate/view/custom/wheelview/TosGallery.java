package com.zenlavex.homemate.view.custom.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A vertical wheel of items whose selected item is the one nearest to its middle. When a scroll or
 * fling stops, the wheel settles the nearest item in the middle, selects it, tells the
 * OnItemSelectedListener when the selection changed and then the OnEndFlingListener.
 * Items are laid out with TosGallery.LayoutParams (AbsListView's).
 */
public class TosGallery extends ListView implements TosAdapterView<ListAdapter> {

    /**
     * Told each time the wheel comes to rest after the user moved it.
     */
    public interface OnEndFlingListener {
        void onEndFling(TosGallery gallery);
    }

    private OnEndFlingListener onEndFlingListener;
    private TosAdapterView.OnItemSelectedListener onItemSelectedListener;
    private boolean scrollCycle;
    private int selectedPosition = INVALID_POSITION;
    private boolean settling;

    public TosGallery(Context context) {
        super(context);
        init();
    }

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TosGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setDivider(null);
        setDividerHeight(0);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    settle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setOnEndFlingListener(OnEndFlingListener onEndFlingListener) {
        this.onEndFlingListener = onEndFlingListener;
    }

    public void setOnItemSelectedListener(TosAdapterView.OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * Whether the wheel wraps from its last item to its first; kept for the callers, which all turn
     * it off.
     */
    public void setScrollCycle(boolean scrollCycle) {
        this.scrollCycle = scrollCycle;
    }

    public boolean isScrollCycle() {
        return scrollCycle;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        selectedPosition = adapter == null || adapter.getCount() == 0 ? INVALID_POSITION : 0;
        post(new Runnable() {
            @Override
            public void run() {
                scrollToCenter(selectedPosition);
            }
        });
    }

    @Override
    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    @Override
    public Object getSelectedItem() {
        ListAdapter adapter = getAdapter();
        if (adapter == null || selectedPosition < 0 || selectedPosition >= adapter.getCount()) {
            return null;
        }
        return adapter.getItem(selectedPosition);
    }

    @Override
    public long getSelectedItemId() {
        ListAdapter adapter = getAdapter();
        if (adapter == null || selectedPosition < 0 || selectedPosition >= adapter.getCount()) {
            return INVALID_ROW_ID;
        }
        return adapter.getItemId(selectedPosition);
    }

    /**
     * Selects the item at position (clamped to the items there are) and shows it in the middle.
     * The listeners are not told: only the user's moves notify them.
     */
    @Override
    public void setSelection(int position) {
        ListAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            selectedPosition = INVALID_POSITION;
            return;
        }
        selectedPosition = Math.max(0, Math.min(position, adapter.getCount() - 1));
        scrollToCenter(selectedPosition);
    }

    private void scrollToCenter(int position) {
        if (position < 0) {
            return;
        }
        View child = getChildAt(0);
        int itemHeight = child != null ? child.getHeight() : 0;
        int offset = (getHeight() - getPaddingTop() - getPaddingBottom() - itemHeight) / 2;
        setSelectionFromTop(position, Math.max(0, offset));
    }

    /** Position of the item whose middle is nearest to the wheel's middle, or INVALID_POSITION. */
    int findCenterPosition() {
        int count = getChildCount();
        if (count == 0) {
            return INVALID_POSITION;
        }
        int middle = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2;
        int best = INVALID_POSITION;
        int bestDistance = Integer.MAX_VALUE;
        int headers = getHeaderViewsCount();
        ListAdapter adapter = getAdapter();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int position = getFirstVisiblePosition() + i - headers;
            if (adapter == null || position < 0 || position >= adapter.getCount() - headers - getFooterViewsCount()) {
                continue;
            }
            int distance = Math.abs((child.getTop() + child.getBottom()) / 2 - middle);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = position;
            }
        }
        return best;
    }

    /**
     * Brings the item nearest to the middle into the middle and selects it; called when a move
     * ends.
     */
    protected void settle() {
        if (settling) {
            return;
        }
        settling = true;
        try {
            int position = findCenterPosition();
            if (position == INVALID_POSITION) {
                return;
            }
            boolean changed = position != selectedPosition;
            selectedPosition = position;
            scrollToCenter(position);
            if (onItemSelectedListener != null) {
                if (changed) {
                    View view = getChildAt(position - getFirstVisiblePosition());
                    onItemSelectedListener.onItemSelected(this, view, position, getSelectedItemId());
                }
            }
            if (onEndFlingListener != null) {
                onEndFlingListener.onEndFling(this);
            }
        } finally {
            settling = false;
        }
    }

    /**
     * The wheel reports selection through TosAdapterView.OnItemSelectedListener; the platform's
     * listener is not used.
     */
    @Override
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(listener);
    }
}
