package com.zenlavex.homemate.image;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Callbacks for a single load. In the default engine the view is null for loadBitmapAsync, and
 * failCause comes from the library's fail reason.
 */
public interface ImageLoadingListener {

    /**
     * Is called when image loading task was started
     *
     * @param imageUri Image URI
     * @param view     View for image
     */
    void onLoadingStarted(String imageUri, View view);
    /**
     * Is called when an error was occurred during image loading
     *
     * @param imageUri  Image URI
     * @param view      View for image. Can be null.
     * @param failCause Cause of why the load has been failed
     */
    void onLoadingFailed(String imageUri, View view, Throwable failCause);

    /**
     * Is called when image is loaded successfully (and displayed in View if one was specified)
     *
     * @param imageUri      Image URI
     * @param view          View for image. Can be null.
     * @param bitmap        Bitmap of image
     */
    void onLoadingComplete(String imageUri, View view, Bitmap bitmap);
    /**
     * Is called when an image loading task was cancelled
     *
     * @param imageUri Image URI
     * @param view     View for image. Can be null.
     */
    void onLoadingCancelled(String imageUri, View view);

}
