/*
 * Implements ImageEngine on top of the Universal Image Loader singleton. init builds the loader's
 * configuration once, guarded by a lock and the isInited check. Every display, load and
 * cache-removal call checks the same flag and only logs when the loader is not ready, so init must
 * run before any image appears. Display methods pick a preset from OptionsFactory and funnel into
 * displayInternal, and ImageLoadingCallbackAdapter turns the library's callbacks into calls on the
 * app's ImageLoadingListener.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.image.ImageEngine;
import com.zenlavex.homemate.image.ImageLoadingListener;
import com.zenlavex.homemate.util.PermissionUtil;

import java.io.File;
import java.io.IOException;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

/**
 * Description:使用Universal图片引擎
 *
 */
public class UniversalImageEngine implements ImageEngine {

    /**
     * Monitor for init, so two threads cannot both see the loader uninitialised and both run
     * initImageLoader.
     */
    private static final String INIT_LOCK = "a";


    // region 初始化

    /**
     * 初始化图片引擎
     *
     * @param context
     */
    @Override
    public void init(Context context) {
        synchronized (INIT_LOCK) {
            // After a successful init, further calls only log; the first configuration stays in
            // place.
            if (!isImageLoaderInited()) {
                MyLogger.kLog().w("ImageLoader\u8fd8\u6ca1\u6709\u521d\u59cb\u5316\uff0c\u5f00\u59cb\u521d\u59cb\u5316");
                // Exceptions other than the IOException handled inside initImageLoader are logged
                // here instead of propagating; the loader then stays uninitialised, so later calls
                // log and skip, and a later init tries again.
                try {
                    initImageLoader(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    MyLogger.commLog().e(e);
                }
            } else {
                MyLogger.kLog().i("ImageLoader is inited.");
            }
        }
    }

    /**
     * 继续，比如程序从后台回到前台的时候
     */
    @Override
    public void resume() {
        // Without WRITE_EXTERNAL_STORAGE permission, resume and pause do nothing.
        if (!hasWriteStoragePermission()) return;
        // While paused, the library holds back new loading tasks until resume; both calls act only
        // on an initialised loader.
        if (isImageLoaderInited()) {
            ImageLoader.getInstance().resume();
        }
    }

    /**
     * 暂停，比如程序到后台的时候
     */
    @Override
    public void pause() {
        if (!hasWriteStoragePermission()) return;
        if (isImageLoaderInited()) {
            ImageLoader.getInstance().pause();
        }
    }


    /**
     * 初始化ImageLoader，磁盘缓存放在应用内部文件目录
     *
     * @param context
     */
    private void initImageLoader(Context context) {
        // The IOException caught below comes from the LruDiskCache constructor; when it is thrown,
        // ImageLoader.init is never reached and the loader stays uninitialised.
        try {
            context.getFilesDir();
            MyLogger.kLog().w("\u6709\u5b58\u50a8\u6743\u9650\uff0cImageLoader\u521d\u59cb\u5316");
            // The cache lives under "imageCache" in the app's internal files directory, so writing
            // to it needs no external-storage permission.
            File cacheDir = new File(context.getFilesDir(), "imageCache");

            // These defaults cache in memory and on disk and decode with EXACTLY scaling to the
            // target view size.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .cacheOnDisk(true)
                    .build();


            // Memory-cached bitmaps are capped at 720x1280, five threads run at priority 3, and
            // the memory cache gets 13% of the app's available memory. LIFO order serves the
            // newest request first. The disk cache names files by the MD5 of the uri and evicts
            // least recently used entries beyond 50 * 1024 * 1024 = 52,428,800 bytes or 100 files.
            // The downloader waits 3000 ms to connect and 5000 ms to read.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .memoryCacheExtraOptions(720, 1280)
                    .threadPoolSize(5)
                    .threadPriority(3)
                    .memoryCacheSizePercentage(13)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    // 磁盘缓存：最大50MB，最多100个文件
                    .diskCache(new LruDiskCache(cacheDir, null, new Md5FileNameGenerator(), 50 * 1024 * 1024,
                            100))
                    .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                    .imageDownloader(new BaseImageDownloader(context, 3000, 5000))
                    .defaultDisplayImageOptions(options)
                    .build();


            // 初始化ImageLoader
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);
        } catch (IOException e) {
            MyLogger.kLog().e("ImageLoader\u521d\u59cb\u5316\u5931\u8d25");
            MyLogger.kLog().e(e);
        }
    }


    // endregion


    // region 显示图片


    private void displayInternal(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        // A null view is logged and the request dropped, so the listener gets no callback at all.
        if (imageView == null) {
            MyLogger.hlog().e("view must not be null");
            return;
        }
        // When the loader is not initialised the request is dropped the same way, again without
        // any listener callback.
        if (isImageLoaderInited()) {
            // A new adapter wraps each request's listener; with a null listener it forwards
            // nothing.
            ImageLoadingCallbackAdapter callbackAdapter = new ImageLoadingCallbackAdapter(listener);
            // Returns at once; downloading, decoding and display happen on the loader's threads,
            // and the outcome arrives through the adapter.
            ImageLoader.getInstance().displayImage(uri, imageView, options, callbackAdapter);
        } else {
            MyLogger.hlog().e("the imageloader is not inited");
        }
    }

    @Override
    public void displayImage(String uri, ImageView imageView) {
        // Default preset: memory and disk caching with EXIF orientation applied and no placeholder
        // images.
        displayInternal(uri, imageView, OptionsFactory.defaultOptions(), null);
    }

    @Override
    public void displayWithOptions(String uri, ImageView imageView, com.zenlavex.homemate.image.DisplayImageOptions options, ImageLoadingListener listener) {
        // Translates the app's options object into the library's; options must be non-null,
        // because buildOptions reads its getters directly.
        DisplayImageOptions imageLoaderOptions = OptionsFactory.buildOptions(options);
        displayInternal(uri, imageView, imageLoaderOptions, listener);
    }

    @Override
    public void displayWithLoadingResource(String uri, ImageView imageView, int loadingResource) {
        // The given drawable shows for an empty uri or a failed load, but not while loading; the
        // result is drawn as a circle, scaled EXACTLY.
        DisplayImageOptions options = OptionsFactory.loadingResourceOptions(loadingResource);
        displayInternal(uri, imageView, options, null);
    }

    @Override
    public void displayWithSize(String uri, ImageView imageView, int width, int height) {
        // The width argument becomes the drawable resource shown for an empty uri or a failure,
        // and the height argument becomes the RoundedBitmapDisplayer corner radius; for example,
        // arguments (placeholderRes, 12) show placeholderRes on failure and round corners by 12.
        DisplayImageOptions options = OptionsFactory.sizedOptions(width, height);
        displayInternal(uri, imageView, options, null);
    }

    @Override
    public void displayWithLowQuality(String uri, ImageView imageView) {
        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4 and drops alpha; a 720x1280
        // bitmap takes 921,600 × 2 = 1,843,200 bytes instead of 3,686,400.
        DisplayImageOptions options = OptionsFactory.lowQualityOptions();
        displayInternal(uri, imageView, options, null);
    }

    @Override
    public void displayWithoutCache(String uri, ImageView imageView) {
        // Only the disk cache is skipped; the bitmap is still kept in the memory cache, decoded as
        // RGB_565.
        DisplayImageOptions options = OptionsFactory.noCacheOptions();
        displayInternal(uri, imageView, options, null);
    }

    @Override
    public void displayWithListener(String uri, ImageView imageView, ImageLoadingListener listener) {
        DisplayImageOptions options = OptionsFactory.defaultOptions();
        displayInternal(uri, imageView, options, listener);
    }


    //endregion


    @Override
    public void loadBitmapAsync(String url, ImageLoadingListener imageLoadingListener) {
        // Loads without a view, so the bitmap reaches the caller only through onLoadingComplete;
        // with a null listener the load still runs and fills both caches.
        if (isImageLoaderInited()) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            DisplayImageOptions options = OptionsFactory.defaultOptions();
            ImageLoadingCallbackAdapter callbackAdapter = new ImageLoadingCallbackAdapter(imageLoadingListener);
            imageLoader.loadImage(url, options, callbackAdapter);
        } else {
            MyLogger.hlog().e("the imageloader is not inited");
        }
    }


    /**
     * 同步加载图片
     *
     * @param url
     * @return
     */
    @Override
    public Bitmap loadBitmap(String url) {
        // An empty or null url returns null before the loader is touched.
        if (TextUtils.isEmpty(url)) {
            MyLogger.hlog().e("url must not be null");
            return null;
        }
        Bitmap bitmap = null;
        if (isImageLoaderInited()) {
            try {
                ImageLoader imageLoader = ImageLoader.getInstance();
                DisplayImageOptions options = OptionsFactory.defaultOptions();
                // Blocks the calling thread until the image is fetched from cache or network and
                // decoded.
                bitmap = imageLoader.loadImageSync(url, options);

            } catch (Exception e) {
                // An exception, an uninitialised loader and an empty url all end in null, so
                // callers cannot tell them apart.
                e.printStackTrace();
                bitmap = null;
            }
        } else {
            MyLogger.hlog().e("the imageloader is not inited");
        }
        return bitmap;
    }


    /**
     * 删除硬盘中关于这个uri的缓存
     *
     * @param uri
     */
    @Override
    public void removeDiskCache(String uri) {
        // Skipped, with only a warning, when the uri is empty or the loader is not initialised.
        // Errors are logged, not thrown.
        if (TextUtils.isEmpty(uri) ||
                !isImageLoaderInited()) {
            MyLogger.kLog().w("Fail to remove disk cache " + uri);
            return;
        }
        try {
            MyLogger.kLog().d("Remove disk cache " + uri);
            // The disk cache stores the file under the MD5 name generated from the uri, and remove
            // looks it up by that same uri.
            ImageLoader.getInstance().getDiskCache().remove(uri);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }


    /**
     * 删除内存中关于这个uri的缓存
     *
     * @param uri
     */
    @Override
    public void removeMemoryCache(String uri) {
        // Same skip conditions as removeDiskCache.
        if (TextUtils.isEmpty(uri) ||
                !isImageLoaderInited()) {
            MyLogger.kLog().w("Fail to remove memory cache " + uri);
            return;
        }
        try {
            MyLogger.kLog().d("Remove memory cache " + uri);
            // Memory-cache keys are the uri plus a size suffix, so removeFromCache drops every
            // cached size for this uri, not just one entry.
            MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * 判断是否有写存储的权限
     *
     * @return
     */
    private boolean hasWriteStoragePermission() {
        // Gates only resume and pause; loading and caching run whether or not this permission is
        // held.
        return PermissionUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    private boolean hasReadStoragePermission() {
        return PermissionUtil.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
    }


    /**
     * Reads the state of the process-wide ImageLoader singleton, so initialisation by any caller
     * counts.
     */
    private boolean isImageLoaderInited() {
        return ImageLoader.getInstance().isInited();
    }


    /**
     * Each method builds new DisplayImageOptions per call. Every preset except buildOptions
     * enables memory caching and EXIF handling; buildOptions copies those choices from the
     * caller's options.
     */
    private static final class OptionsFactory {

        private static DisplayImageOptions lowQualityOptions() {
            return new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build();
        }

        private static DisplayImageOptions noCacheOptions() {
            return new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(false)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .postProcessor(null)
                    .build();
        }

        private static DisplayImageOptions loadingResourceOptions(int loadingResource) {
            return new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(loadingResource)
                    .showImageOnFail(loadingResource)
                    .displayer(new CircleBitmapDisplayer())
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .considerExifParams(true)
                    .build();
        }

        private static DisplayImageOptions sizedOptions(int size, int radius) {
            return new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageForEmptyUri(size)
                    .showImageOnFail(size)
                    .displayer(new RoundedBitmapDisplayer(radius))
                    .considerExifParams(true)
                    .build();
        }

        /**
         * Placeholder drawables are resolved through the application context's resources rather
         * than an Activity's.
         */
        private static DisplayImageOptions buildOptions(com.zenlavex.homemate.image.DisplayImageOptions options) {

            Resources resources = ViHomeApplication.getContext().getResources();
            return new DisplayImageOptions.Builder()
                    .showImageOnLoading(options.getImageOnLoading(resources))
                    .showImageForEmptyUri(options.getImageForEmptyUri(resources))
                    .showImageOnFail(options.getImageOnFail(resources))
                    .resetViewBeforeLoading(options.isResetViewBeforeLoading())
                    .delayBeforeLoading(options.getDelayBeforeLoading())
                    .cacheInMemory(options.isCacheInMemory())
                    .cacheOnDisk(options.isCacheOnDisk())
                    .imageScaleType(toScaleType(options))
                    .considerExifParams(options.isConsiderExifParams())
                    .displayer(options.getDisplayer())
                    .build();
        }

        private static DisplayImageOptions defaultOptions() {
            return new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }

        /**
         * Maps the app's scale type onto the library enum case by case; an unmatched value falls
         * back to ImageScaleType.NONE, and a null scale type throws NullPointerException at the
         * switch.
         */
        private static ImageScaleType toScaleType(com.zenlavex.homemate.image.DisplayImageOptions options) {
            ImageScaleType result = ImageScaleType.NONE;
            switch (options.getScaleType()) {
                case NONE_SAFE:
                    result = ImageScaleType.NONE_SAFE;
                    break;
                case IN_SAMPLE_POWER_OF_2:
                    result = ImageScaleType.IN_SAMPLE_POWER_OF_2;
                    break;
                case IN_SAMPLE_INT:
                    result = ImageScaleType.IN_SAMPLE_INT;
                    break;
                case EXACTLY:
                    result = ImageScaleType.EXACTLY;
                    break;
                case EXACTLY_STRETCHED:
                    result = ImageScaleType.EXACTLY_STRETCHED;
                    break;
                default:
                    break;
            }
            return result;
        }
    }

    /**
     * Forwards the library's four loading callbacks to the app's ImageLoadingListener, doing
     * nothing when the wrapped listener is null.
     */
    private static class ImageLoadingCallbackAdapter implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

        private ImageLoadingListener listener;

        public ImageLoadingCallbackAdapter(ImageLoadingListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (listener != null) {
                // Only the Throwable cause is passed on; the FailReason's failure type is not
                // forwarded.
                listener.onLoadingFailed(imageUri, view, failReason.getCause());
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if (listener != null) {
                listener.onLoadingCancelled(imageUri, view);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (listener != null) {
                listener.onLoadingComplete(imageUri, view, loadedImage);
            }
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if (listener != null) {
                listener.onLoadingStarted(imageUri, view);
            }

        }


    }
}
