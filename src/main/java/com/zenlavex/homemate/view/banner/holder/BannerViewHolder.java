package com.zenlavex.homemate.view.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * One page of a {@link com.zenlavex.homemate.view.banner.Banner}: createView makes the page view
 * once, onBind shows the data of a position on it.
 */
public interface BannerViewHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
