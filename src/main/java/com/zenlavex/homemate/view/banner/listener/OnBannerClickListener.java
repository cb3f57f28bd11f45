package com.zenlavex.homemate.view.banner.listener;

/**
 * A tap on a banner page; position is the index in the page list.
 */
public interface OnBannerClickListener {
    void onBannerClick(int position);
}
