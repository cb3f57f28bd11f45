/*
 * Collects every bitmap delivered to onLoadingComplete and frees them all in recycleBitmaps.
 * ImageManager.displayAndRecycle registers its one shared instance as the loading listener, and
 * ImageManager.recycleBitmaps triggers the sweep; the other callbacks ignore their events.
 */
package com.zenlavex.homemate.image;

import android.graphics.Bitmap;
import android.view.View;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 控制图片的释放  用来回收图片
 *
 */
public class BitmapRecycler implements ImageLoaderListener {
    private List<Bitmap> bitmaps;

    public BitmapRecycler() {
        bitmaps = new ArrayList<>();
    }

    /**
     * 回收bitmap对象
     */
    public void recycleBitmaps() {
        MyLogger.wulog().i("\u5f00\u59cb\u56de\u6536bitmap");
        if (!CollectionUtils.isEmpty(bitmaps)) {
            for (Bitmap bitmap : bitmaps) {
                // Skipping nulls and already recycled bitmaps means a bitmap added twice is
                // recycled only once.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            // Clearing the list drops the recycled references, so the next sweep only sees bitmaps
            // loaded after this one.
            bitmaps.clear();
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, Throwable failCause) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        if (bitmaps != null) {
            bitmaps.add(bitmap);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
