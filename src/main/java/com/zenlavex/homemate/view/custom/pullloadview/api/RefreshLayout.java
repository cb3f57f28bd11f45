package com.zenlavex.homemate.view.custom.pullloadview.api;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zenlavex.homemate.view.custom.pullloadview.listener.OnLoadMoreListener;

/**
 * A list container with pull-to-refresh and load-more (implemented by SmartRefreshLayout).
 */
public interface RefreshLayout {

    /** The container's own view. */
    @NonNull
    ViewGroup getLayout();

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    /** Load more as soon as the list reaches its end, without a pull. */
    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    /** Whether a list shorter than one page may load more. */
    RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Ends the running load more; more pages may follow. */
    RefreshLayout finishLoadMore();

    /** Ends the running load more: there is nothing more to load. */
    RefreshLayout finishLoadMoreWithNoMoreData();

    /** Ends the running refresh. */
    RefreshLayout finishRefresh();

    /** Starts a refresh when refresh is enabled and nothing is running; false otherwise. */
    boolean autoRefresh();
}
