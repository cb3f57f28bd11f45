package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.image.ImageLoader;

import java.io.IOException;

/**
 * Image cache entry points used at start-up and when tab icons change: the loader set-up of
 * ImageUtils2 and the cache removal of the app's ImageLoader facade.
 */
public class HMImageUtil {

    /**
     * Sets up the image loader with its disk cache (ImageUtils2.initImageLoader).
     *
     * @throws IOException when the disk cache can't be created
     */
    public static void setImageCacheConfig(Context context) throws IOException {
        ImageUtils2.initImageLoader(context);
    }

    /** Drops the memory and disk cache entries of an image url. */
    public static void removeImageCache(String imageUrl) {
        ImageLoader.getInstance().removeImageCache(imageUrl);
    }
}
