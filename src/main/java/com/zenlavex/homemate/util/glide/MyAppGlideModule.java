/*
 * Registers with Glide a loader that turns an EncryptedImageModel into an InputStream. prepend
 * puts it ahead of loaders already registered for the same model and data types.
 */
package com.zenlavex.homemate.util.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

@GlideModule
public class MyAppGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        registry.prepend(EncryptedImageModel.class, InputStream.class, new EncryptedImageLoader.EncryptedImageLoaderFactory());
    }
}
