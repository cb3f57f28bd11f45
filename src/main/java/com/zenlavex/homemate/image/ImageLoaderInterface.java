/*
 * Contract for an image backend that ImageLoader forwards to: display variants that differ by
 * option set, shape or listener, plain and synchronous fetches, and removal or clearing of memory
 * and disk caches. initImageConfig is the setup step an implementation needs before the other
 * methods do work.
 */
package com.zenlavex.homemate.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageLoaderInterface {

    void initImageConfig(Context context);

    void display(String uri, ImageView imageView);

    void display(String uri, ImageView imageView, ImageLoaderListener imageLoaderListener);

    void displayByOptions(String uri, ImageView imageView, DisplayImageOptions options,ImageLoaderListener listener);

    void displayCircleImg(String uri, ImageView imageView,int resDef);

    void displayRoundAngleImg(String uri, ImageView imageView,int resDef,int corner);

    void displayHome565BgImgOnUIThread(String uri, ImageView imageView);

    void display565BgImg(String uri, ImageView imageView);

    Bitmap loadImageSync(String url);

    void loadImage(String imageUrl,ImageLoaderListener imageLoaderListener);

    void removeMemoryCache(String imageUrl);

    void removeDiskCache(String imageUrl);

    void clearMemoryCache();

    void clearDiskCache();
}
