package com.zenlavex.homemate.view.banner.holder;

/**
 * Makes a new page holder for each page the banner builds.
 */
public interface HolderCreator<VH extends BannerViewHolder> {
    VH createViewHolder();
}
