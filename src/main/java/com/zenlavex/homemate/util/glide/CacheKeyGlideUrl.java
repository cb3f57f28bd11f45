package com.zenlavex.homemate.util.glide;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * A GlideUrl cached under a fixed id instead of its url: a presigned url changes every time it
 * is signed (it carries its own expiry), while the picture behind it stays the same.
 */
public class CacheKeyGlideUrl extends GlideUrl {

    private final Long cacheId;

    public CacheKeyGlideUrl(String url, Long cacheId) {
        super(url);
        this.cacheId = cacheId;
    }

    @Override
    public String getCacheKey() {
        return cacheId == null ? super.getCacheKey() : String.valueOf(cacheId);
    }
}
