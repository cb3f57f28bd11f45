package com.zenlavex.homemate.view.custom.pullloadview.listener;

import androidx.annotation.NonNull;

import com.zenlavex.homemate.view.custom.pullloadview.api.RefreshLayout;

/**
 * Called when the list asks for its next page (scrolled to its end).
 */
public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
