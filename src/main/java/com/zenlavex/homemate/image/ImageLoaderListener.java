package com.zenlavex.homemate.image;

/**
 * Listener of the ImageLoader facade. It has the same callbacks as ImageLoadingListener, the
 * listener of the ImageManager/ImageEngine side, so one implementation serves both.
 */
public interface ImageLoaderListener extends ImageLoadingListener {
}
