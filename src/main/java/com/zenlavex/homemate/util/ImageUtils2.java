/*
 * Helpers for the Universal Image Loader and for images picked by the user: prebuilt display
 * options, one-time loader setup with memory and disk caches, cache removal and warming through
 * ImageManager, a system crop request, and bitmap mirroring. initImageLoader must have run before
 * the loader is used, and prepareImage runs it on demand.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.zenlavex.homemate.common.lib.log.LogWriter;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.image.ImageManager;

import java.io.File;
import java.io.IOException;

public class ImageUtils2 {
    /**
     * The int is passed as a drawable resource id, shown both for an empty URI and when loading
     * fails. Images are scaled to fill the target exactly and drawn as circles.
     */
    public static DisplayImageOptions createSizedOptions(int sizePixelsDart) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(sizePixelsDart)
                .showImageOnFail(sizePixelsDart)
                .displayer(new com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer())
                .imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true)
                .build();
    }

    /**
     * Caches in memory and on disk and follows EXIF orientation, with no placeholder and no
     * special displayer.
     */
    public static DisplayImageOptions createDefaultOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * Uses the same placeholder rule as createSizedOptions, but corners are rounded by
     * cornerRadiusPixels instead of cropping to a circle, and the default scale type is kept.
     */
    public static DisplayImageOptions createRoundedOptions(int sizePixelsDart, int cornerRadiusPixels) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(sizePixelsDart)
                .showImageOnFail(sizePixelsDart)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(cornerRadiusPixels))
                .considerExifParams(true)
                .build();
    }

    public static void removeCachedImage(String imageUrl) {
        ImageManager.getInstance().removeAllCache(imageUrl);
    }

    public static void initImageLoader(Context context) throws IOException {
        // The disk cache lives in a "cache" folder under the path returned by LogWriter's
        // initLogDirPath.
        File cacheDir = new File(LogWriter.getInstance(context).initLogDirPath(context) + File.separator + "cache");
        // Decoded images are held in memory at no more than 720x1280, loaded on 3 worker threads,
        // with 13% of the app's memory for the memory cache and tasks run first in, first out. The
        // disk cache is an LRU cache of 52428800 bytes (50 MB) or 100 files, named by the MD5 of
        // the URI. Downloads give up after 5000 ms to connect and 30000 ms to read.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(720, 1280).threadPoolSize(3).threadPriority(3).memoryCacheSizePercentage(13).tasksProcessingOrder(QueueProcessingType.FIFO).diskCache(new LruDiskCache(cacheDir, null, new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator(), 52428800L, 100)).defaultDisplayImageOptions(DisplayImageOptions.createSimple()).imageDownloader(new BaseImageDownloader(context, 5000, 30000)).writeDebugLogs().build();
        // ImageLoader is a process-wide singleton, so this configuration applies to every later
        // caller.
        ImageLoader.getInstance().init(configuration);
    }

    /**
     * Each bad input is only logged, and the method returns without starting anything. The crop
     * result reaches the activity's onActivityResult under requestCode.
     */
    public static void cropImage(Activity activity, Uri uri, String imgPath, String fileName, int requestCode) {
        if (activity == null) {
            MyLogger.kLog().e("activity is null");
        } else if (uri == null) {
            MyLogger.llog().e("The uri is not exist.");
        } else if (!TextUtils.isEmpty(imgPath) && !TextUtils.isEmpty(fileName)) {
            // The cropped image is written to imgPath/fileName rather than returned in the intent,
            // because "return-data" is set to false below.
            Uri cropFileUri = Uri.fromFile(new File(imgPath, fileName));

            try {
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(uri, "image/*");
                // Grants the crop activity read and write access to the source URI, which it may
                // not own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra("crop", "true");
                // An aspectX and aspectY of 1 fix the crop box to a square.
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("scale", true);
                intent.putExtra("output", cropFileUri);
                intent.putExtra("return-data", false);
                intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                intent.putExtra("noFaceDetection", true);
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }

        } else {
            MyLogger.kLog().e("imgPath is empty or fileName is empty.imgPath:" + imgPath + ",fileName:" + fileName);
        }
    }

    public static Bitmap flipHorizontal(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Scaling x by -1 mirrors the image left to right; createBitmap returns a new bitmap of
        // the same size with filtering on.
        matrix.postScale(-1.0F, 1.0F);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    public static Bitmap flipVertical(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Scaling y by -1 mirrors the image top to bottom; otherwise this works as flipHorizontal
        // does.
        matrix.postScale(1.0F, -1.0F);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Makes sure the image of url is in the loader's cache (initialising the loader first when
     * needed), so a following ImageManager.loadBitmap finds it. Runs off the UI thread.
     */
    public static void prepareImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!ImageLoader.getInstance().isInited()) {
            try {
                initImageLoader(ViHomeApplication.getContext());
            } catch (IOException e) {
                e.printStackTrace();
                // If the loader cannot be set up, nothing is loaded.
                return;
            }
        }
        ImageManager.getInstance().loadBitmap(url);
    }
}
