/*
 * Watches its list child for scrolls that reach the end and turns them into at most one
 * outstanding onLoadMore call. The loading flag is set before the listener runs and is cleared
 * only by finishLoadMore or finishLoadMoreWithNoMoreData, so the caller must call one of these
 * before the next page can be asked for. noMoreData blocks every load until finishRefresh or a
 * successful autoRefresh clears it. Setters return the layout itself for chaining.
 */
package com.zenlavex.homemate.view.custom.pullloadview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlavex.homemate.view.custom.pullloadview.api.RefreshLayout;
import com.zenlavex.homemate.view.custom.pullloadview.listener.OnLoadMoreListener;

/**
 * Container of one list (RecyclerView or AbsListView) that asks its {@link OnLoadMoreListener}
 * for the next page when the list is scrolled to its end (auto load more), until
 * finishLoadMoreWithNoMoreData says there is none. A list shorter than one page asks only when
 * setEnableLoadMoreWhenContentNotFull(true).
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean enableAutoLoadMore = true;
    private boolean enableLoadMoreWhenContentNotFull = true;
    private boolean loading;
    private boolean refreshing;
    private boolean noMoreData;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * The child already being listened to; watch compares against it so a view reported by both
     * onFinishInflate and onViewAdded gets only one scroll listener.
     */
    private View watchedContent;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children inflated from XML are watched here; watch ignores the call when onViewAdded has
        // already watched the same child.
        if (getChildCount() > 0) {
            watch(getChildAt(0));
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        watch(child);
    }

    private void watch(View content) {
        if (content == watchedContent) {
            return;
        }
        watchedContent = content;
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // A positive dy is a scroll towards the end, and canScrollVertically(1) false
                    // means no room is left below, so the list is counted as full.
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        onContentReachedEnd(true);
                    }
                }
            });
        } else if (content instanceof AbsListView) {
            ((AbsListView) content).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                    // The last item is visible when first + visible reaches total: first 15,
                    // visible 5, total 20 qualifies. full is visible < total, so 4 rows that all
                    // fit (4 < 4 is false) count as a list shorter than the page.
                    if (total > 0 && first + visible >= total) {
                        onContentReachedEnd(visible < total);
                    }
                }
            });
        }
    }

    /**
     * The list shows its last item; full says whether the list is longer than the page.
     */
    void onContentReachedEnd(boolean full) {
        // Any disabled switch, a load or refresh still running, or exhausted data stops the
        // request.
        if (!enableLoadMore || !enableAutoLoadMore || loading || refreshing || noMoreData) {
            return;
        }
        // A short list asks for more only when enableLoadMoreWhenContentNotFull allows it.
        if (!full && !enableLoadMoreWhenContentNotFull) {
            return;
        }
        if (onLoadMoreListener != null) {
            // Set before the call, so end-of-list events fired while the listener runs are
            // ignored; with no listener, loading stays false and a later scroll tries again.
            loading = true;
            onLoadMoreListener.onLoadMore(this);
        }
    }

    public boolean isLoading() {
        return loading;
    }

    @NonNull
    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        enableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        loading = false;
        // Blocks further loads until a refresh resets paging.
        noMoreData = true;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        refreshing = false;
        // A refresh starts the list over, so later pages may be loaded again.
        noMoreData = false;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        // Refuses to start while disabled or while a refresh or load is running; noMoreData is
        // left as it is in that case.
        if (!enableRefresh || refreshing || loading) {
            return false;
        }
        // No refresh listener exists here: a refresh starts the list over (more pages again).
        noMoreData = false;
        return true;
    }
}
