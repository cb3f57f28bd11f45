/*
 * Adapts Glide to the Unicorn SDK's image loader interface, decoding a URI into a Bitmap either
 * asynchronously through a listener or synchronously with a timeout. Both paths treat a
 * non-positive width or height as Glide's original size.
 */
package com.zenlavex.homemate.qiyu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

import java.util.concurrent.TimeUnit;

public class GlideImageLoader implements UnicornImageLoader {

    private Context context;
    public GlideImageLoader(Context context) {
        // Only the application context is kept, so the loader never holds on to an Activity passed
        // in.
        this.context = context.getApplicationContext();
    }

    @Override
    public void loadImage(@NonNull String uri, int width, int height, @NonNull ImageLoaderListener loaderListener) {
        // For example, width 0 and height 200 become SIZE_ORIGINAL and 200.
        final int w = width > 0 ? width : SimpleTarget.SIZE_ORIGINAL;
        final int h = height > 0 ? height : SimpleTarget.SIZE_ORIGINAL;
        Glide.with(context.getApplicationContext())
                .asBitmap()
                .load(uri)
                .into(new CustomTarget<Bitmap>(w, h) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,@Nullable Transition<? super Bitmap> transition) {
                        if (loaderListener != null) {
                            loaderListener.onLoadComplete(resource);
                        }
                    }

                    // No view or placeholder is involved, so clearing and starting need no action.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (loaderListener != null) {
                            // The listener receives a new exception carrying the URI rather than
                            // Glide's own cause.
                            loaderListener.onLoadFailed(new Exception("Image load failed: " + uri));
                        }
                    }
                });
    }


    @Nullable
    @Override
    public Bitmap loadImageSync(@NonNull String uri, int width, int height) {
        try {
            final int w = width > 0 ? width : SimpleTarget.SIZE_ORIGINAL;
            final int h = height > 0 ? height : SimpleTarget.SIZE_ORIGINAL;
            // Blocks for at most 3 seconds. A timeout, an interruption, a load error or a call
            // from the main thread, which Glide's blocking get rejects, all end in the catch and
            // return null.
            return Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .load(uri)
                    .submit(w, h)
                    .get(3, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
