package com.zenlavex.homemate.image;

import android.graphics.Bitmap;
import android.view.View;

/**
 * {@link ImageLoadingListener} whose callbacks do nothing; callers override only the ones they need
 * (usually a placeholder on failure and caching on completion).
 */
public class SimpleImageLoaderListener implements ImageLoaderListener {

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, Throwable failCause) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
