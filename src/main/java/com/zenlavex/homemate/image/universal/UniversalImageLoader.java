/*
 * Implements the app's image contract on top of Universal Image Loader, whose process-wide
 * singleton does the downloading, decoding and caching. initImageConfig builds that singleton's
 * configuration once; the other public methods first check that the singleton is initialized and
 * otherwise log or return quietly. Each display variant picks a library options set from
 * ImageOptionFactory and funnels into displayImage, which wraps the caller's optional listener in
 * LoaderListener so library callbacks reach the app's own listener type. Cache removal and
 * clearing act directly on the singleton's memory and disk caches.
 */
package com.zenlavex.homemate.image.universal;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.image.ImageLoaderInterface;
import com.zenlavex.homemate.image.ImageLoaderListener;
import com.zenlavex.homemate.util.PermissionUtil;

import java.io.File;
import java.io.IOException;

public class UniversalImageLoader implements ImageLoaderInterface {
    private static final String TAG = UniversalImageLoader.class.getSimpleName();

    @Override
    public void display(String uri, ImageView imageView) {
        // Default options: cached in memory and on disk, with orientation taken from EXIF data.
        displayImage(uri, imageView, ImageOptionFactory.getOptions(), null);
    }

    @Override
    public void display565BgImg(String uri, ImageView imageView) {
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving memory for large
        // backgrounds; the image is still cached on disk.
        displayImage(uri, imageView, ImageOptionFactory.getHomeBgOptions(), null);
    }

    @Override
    public void displayHome565BgImgOnUIThread(String uri, ImageView imageView) {
        // Same 565 decoding, but disk caching is off, so after a memory-cache miss the image is
        // loaded from the uri again.
        displayImage(uri, imageView, ImageOptionFactory.getDefaultHomeBgOptions(), null);
    }


    @Override
    public void display(String uri, ImageView imageView, ImageLoaderListener imageLoaderListener) {
        displayImage(uri, imageView, ImageOptionFactory.getOptions(), imageLoaderListener);
    }

    @Override
    public void displayByOptions(String uri, ImageView imageView, com.zenlavex.homemate.image.DisplayImageOptions options, ImageLoaderListener imageLoaderListener) {
        // Translates the app's own DisplayImageOptions into the library's options type before
        // display.
        displayImage(uri, imageView, ImageOptionFactory.getDisplayOptions(options), imageLoaderListener);
    }

    @Override
    public void displayRoundAngleImg(String uri, ImageView imageView, int resDef, int corner) {
        // resDef is shown for an empty uri or a failed load; corner is the radius in pixels given
        // to RoundedBitmapDisplayer.
        displayImage(uri, imageView, ImageOptionFactory.getRoundAngleOptions(resDef, corner), null);
    }

    @Override
    public void displayCircleImg(String uri, ImageView imageView, int resDef) {
        // The bitmap is scaled down to the view size before being drawn as a circle; resDef covers
        // an empty uri or a failed load.
        displayImage(uri, imageView, ImageOptionFactory.getCircleOptions(resDef), null);
    }

    @Override
    public Bitmap loadImageSync(String uri) {
        // Stays null for an empty uri, before initialization, or when the library gives no bitmap
        // back, so callers must check for null.
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(uri)) {
            MyLogger.hlog().e("url must not be null");
        } else {
            if (isInited()) {
                // Blocks the calling thread until the image is fetched and decoded.
                bitmap = ImageLoader.getInstance().loadImageSync(uri, ImageOptionFactory.getOptions());
            } else {
                MyLogger.hlog().e("the imageloader is not inited");
            }
        }
        return bitmap;
    }

    @Override
    public void loadImage(String imageUrl, ImageLoaderListener imageLoaderListener) {
        if (isInited()) {
            // The bitmap is delivered only through the listener callbacks; with a null listener
            // the image is just fetched into the caches.
            ImageLoader.getInstance().loadImage(imageUrl, ImageOptionFactory.getOptions(), new LoaderListener(imageLoaderListener));
        } else {
            MyLogger.hlog().e("the imageloader is not inited");
        }
    }

    private void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoaderListener imageLoaderListener) {
        if (isInited()) {
            // A fresh wrapper per request holds that call's listener, so callbacks of concurrent
            // requests never mix.
            ImageLoader.getInstance().displayImage(uri, imageView, options, new LoaderListener(imageLoaderListener));
        } else {
            MyLogger.hlog().e("the imageloader is not inited");
        }
    }

    @Override
    public void removeMemoryCache(String imageUrl) {
        // Removal is skipped with a warning when the url is empty or
        // the loader is not initialized. Errors during removal are logged and swallowed.
        if (TextUtils.isEmpty(imageUrl)||!isInited()){
            MyLogger.kLog().w("Fail to remove memory cache "+imageUrl);
            return;
        }
        try {
            MyLogger.kLog().d("Remove memory cache "+imageUrl);
            // The library keys memory entries by the url plus a size suffix, so every cached size
            // of this url is removed.
            MemoryCacheUtils.removeFromCache(imageUrl, ImageLoader.getInstance().getMemoryCache());
        }catch (Exception e){
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    @Override
    public void removeDiskCache(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)||!isInited()){
            MyLogger.kLog().w("Fail to remove disk cache "+imageUrl);
            return;
        }
        try {
            MyLogger.kLog().d("Remove disk cache "+imageUrl);
            // Deletes the downloaded file kept for this url; its file name is the MD5 of the url,
            // as set up in init.
            ImageLoader.getInstance().getDiskCache().remove(imageUrl);
        }catch (Exception e){
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    @Override
    public void clearMemoryCache() {
        // Skipped silently, with no log, before initialization.
        if(isInited()){
            ImageLoader.getInstance().clearMemoryCache();
        }
    }

    @Override
    public void clearDiskCache() {
        if(isInited()){
            ImageLoader.getInstance().clearDiskCache();
        }
    }

    private boolean isInited(){
        // Reads the library singleton's own flag, which turns true only after its init(config)
        // succeeds.
        return ImageLoader.getInstance().isInited();
    }

    private boolean hasReadPermission() {
        return PermissionUtil.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public void initImageConfig(Context context) {
        // Locks on the class's constant TAG string so two threads cannot both see the loader
        // uninitialized and configure it twice.
        synchronized (TAG){
            if (!isInited()){
                MyLogger.kLog().w("ImageLoader还没有初始化，开始初始化");
                // Any setup exception is logged and swallowed; the loader then stays uninitialized
                // and later calls only log or skip.
                try {
                     init(context);
                }catch (Exception e){
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
            }else {
                MyLogger.kLog().i("ImageLoader is inited.");
            }
        }
    }

    private void init(Context context){
        try {
            context.getFilesDir();
            MyLogger.kLog().w("有存储权限，ImageLoader初始化");
            // The disk cache lives in its own folder of the app's private files directory.
            File cacheDir = new File(context.getFilesDir(), "imageCache");
            // Memory and disk caching on, with bitmaps scaled down to the target view's size.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .cacheOnDisk(true).build();
            // Bitmaps kept in memory are capped at 720 by 1280 pixels; five download threads run
            // at NORM_PRIORITY - 2 = 3; the memory cache takes 13 percent of the app's available
            // memory; LIFO serves the most recently queued request first. The LRU disk cache holds
            // at most 50 * 1024 * 1024 = 52,428,800 bytes or 100 files, with no reserve folder,
            // and downloads give up after 3000 ms to connect or 5000 ms to read.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .memoryCacheExtraOptions(720, 1280)
                    .threadPoolSize(5)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .memoryCacheSizePercentage(13)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .diskCache(new LruDiskCache(cacheDir, null, new Md5FileNameGenerator(), 50 * 1024 * 1024,
                            100)) // 缓存大小50M，100条
                    .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                    .imageDownloader(
                            // 设置请求图片的超时时间
                            new BaseImageDownloader(context, 3000, 5000))
                    .defaultDisplayImageOptions(options)
                    .build();
            // Only after this call does isInited return true, which lets the other methods of this
            // class do work.
            ImageLoader.getInstance().init(config);
        }catch (IOException e){
            // LruDiskCache's constructor can throw IOException when the cache folder cannot be
            // opened; the loader then stays uninitialized.
            MyLogger.kLog().e("ImageLoader初始化失败");
            MyLogger.kLog().e(e);
        }
    }

    /**
     * Builds a new library options object on each call; the fixed sets all cache in memory and,
     * except getDefaultHomeBgOptions, on disk, while getDisplayOptions takes both flags from the
     * caller.
     */
    private static final class ImageOptionFactory {

        private static DisplayImageOptions getDefaultHomeBgOptions() {
            return new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(false)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .postProcessor(null)
                    .build();
        }

        private static DisplayImageOptions getHomeBgOptions() {
            return new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build();
        }

        private static DisplayImageOptions getOptions() {
            return new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        private static DisplayImageOptions getRoundAngleOptions(int def, int angle) {
            return new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(def)
                    .showImageOnFail(def)
                    .displayer(new RoundedBitmapDisplayer(angle))
                    .considerExifParams(true)
                    .build();
        }

        private static DisplayImageOptions getCircleOptions(int def) {
            return new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(def)
                    .showImageOnFail(def)
                    .displayer(new CircleBitmapDisplayer())
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .considerExifParams(true)
                    .build();
        }

        /**
         * The loading, empty-uri and failure images are read from the app options using the
         * application's Resources; the other fields are copied one for one, with the scale type
         * mapped by getScaleType.
         */
        private static DisplayImageOptions getDisplayOptions(com.zenlavex.homemate.image.DisplayImageOptions imageOptions) {
            Context context = ViHomeApplication.getContext();
            Resources res = context.getResources();
            return new DisplayImageOptions.Builder()
                    .showImageOnLoading(imageOptions.getImageOnLoading(res))
                    .showImageForEmptyUri(imageOptions.getImageForEmptyUri(res))
                    .showImageOnFail(imageOptions.getImageOnFail(res))
                    .resetViewBeforeLoading(imageOptions.isResetViewBeforeLoading())
                    .delayBeforeLoading(imageOptions.getDelayBeforeLoading())
                    .cacheInMemory(imageOptions.isCacheInMemory())
                    .cacheOnDisk(imageOptions.isCacheOnDisk())
                    .imageScaleType(getScaleType(imageOptions))
                    .decodingOptions(imageOptions.getDecodingOptions())
                    .handler(imageOptions.getHandler())
                    .build();
        }

        /**
         * Maps the app's scale-type enum to the library constant of the same name; a value with no
         * case here falls back to NONE, meaning the image is not scaled.
         */
        private static ImageScaleType getScaleType(com.zenlavex.homemate.image.DisplayImageOptions imageOptions) {
            ImageScaleType imageScaleType = ImageScaleType.NONE;
            switch (imageOptions.getImageScaleType()) {
                case NONE:
                    imageScaleType = ImageScaleType.NONE;
                    break;
                case NONE_SAFE:
                    imageScaleType = ImageScaleType.NONE_SAFE;
                    break;
                case IN_SAMPLE_POWER_OF_2:
                    imageScaleType = ImageScaleType.IN_SAMPLE_POWER_OF_2;
                    break;
                case IN_SAMPLE_INT:
                    imageScaleType = ImageScaleType.IN_SAMPLE_INT;
                    break;
                case EXACTLY:
                    imageScaleType = ImageScaleType.EXACTLY;
                    break;
                case EXACTLY_STRETCHED:
                    imageScaleType = ImageScaleType.EXACTLY_STRETCHED;
                    break;
            }
            return imageScaleType;
        }
    }

    /**
     * Adapts library callbacks to the app's listener; each callback is dropped when no listener
     * was given.
     */
    private static class LoaderListener implements ImageLoadingListener {
        private ImageLoaderListener imageLoaderListener;

        public LoaderListener(ImageLoaderListener imageLoaderListener) {
            this.imageLoaderListener = imageLoaderListener;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if (imageLoaderListener != null) {
                imageLoaderListener.onLoadingStarted(imageUri, view);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (imageLoaderListener != null) {
                // Only the Throwable cause inside FailReason is passed on to the app's listener.
                imageLoaderListener.onLoadingFailed(imageUri, view, failReason.getCause());
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (imageLoaderListener != null) {
                imageLoaderListener.onLoadingComplete(imageUri, view, loadedImage);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if (imageLoaderListener != null) {
                imageLoaderListener.onLoadingCancelled(imageUri, view);
            }
        }
    }
}
