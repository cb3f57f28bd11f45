/*
 * Glide ModelLoader for EncryptedImageModel. buildLoadData pairs an ObjectKey made from the
 * model's cache key with a TransformHttpUrlFetcher that is given both the model's url and the
 * model itself. handles rejects null or empty urls, so Glide never builds a fetch for them. The
 * nested factory creates the loader for Glide's registry.
 */
package com.zenlavex.homemate.util.glide;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

/**
 * Loads an EncryptedImageModel: downloads its url and passes the body through the model's
 * transform before Glide decodes it. Cached under the model's cache key.
 */
public class EncryptedImageLoader implements ModelLoader<EncryptedImageModel, InputStream> {

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull EncryptedImageModel model, int width, int height,
                                               @NonNull Options options) {
        // The cache key comes from the model rather than the url, so whether a load hits the cache
        // depends on getCacheKey alone.
        return new LoadData<>(new ObjectKey(model.getCacheKey()),
                new TransformHttpUrlFetcher(new GlideUrl(model.getUrl()), model));
    }

    @Override
    public boolean handles(@NonNull EncryptedImageModel model) {
        return model.getUrl() != null && !model.getUrl().isEmpty();
    }

    public static class EncryptedImageLoaderFactory implements ModelLoaderFactory<EncryptedImageModel, InputStream> {

        @NonNull
        @Override
        public ModelLoader<EncryptedImageModel, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // The loader has no fields, so a new instance for each build is interchangeable with
            // any other.
            return new EncryptedImageLoader();
        }

        /**
         * There is nothing to release, since the factory holds no resources.
         */
        @Override
        public void teardown() {
        }
    }
}
