/*
 * Static helpers for family album images: a process-wide map from string key to Bitmap, file-path
 * utilities, and decode-and-resize helpers. The map stays null until the first cacheBitmap call,
 * and the getters and removers check for an empty map, so before then they return null or do
 * nothing. Keys come from buildCacheKey, so removeCachedBitmap only finds an entry if the bean
 * still has the paths and rectangle it had when cached. Both decode helpers hand their result to
 * scaleBitmap, which stretches it to the exact requested size.
 */
package com.zenlavex.homemate.user.family;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.family.bean.FamilyAlbumBean;
import com.zenlavex.homemate.util.CollectionUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FamilyAlbumImageCache {
    /**
     * 最大宽度
     */
    public static final int MAX_WIDTH = 1920;

    /**
     * 最大高度
     */
    public static final int MAX_HEIGHT = 720;

    private static Map<String, Bitmap> bitmapCache = null;

    /**
     * 缓存图片
     */
    public static void cacheBitmap(String cacheKey, Bitmap bitmap) {
        if (null == bitmapCache) {
            bitmapCache = new HashMap<>();
        }
        // An existing entry under the same key is replaced without being recycled, and HashMap
        // also accepts a null key.
        bitmapCache.put(cacheKey, bitmap);
    }

    /**
     * 清除所有的Bitmap缓存
     */
    public static void clearBitmapCache(boolean recycle) {
        if (CollectionUtil.isNotEmptyMap(bitmapCache)) {
            // Recycling frees each stored bitmap's pixel data, so any Bitmap handed out earlier by
            // getCachedBitmap can no longer be drawn.
            if (recycle) {
                Set<Map.Entry<String, Bitmap>> set = bitmapCache.entrySet();
                for (Map.Entry<String, Bitmap> m : set) {
                    Bitmap bitmap = m.getValue();
                    if (null != bitmap && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
            // The map is emptied in both modes but kept allocated, so later puts reuse it.
            bitmapCache.clear();
        }
    }

    /**
     * 删除文件
     *
     * @param filePath 文件路径
     */
    public static void deleteFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            // The boolean returned by delete is ignored, so the caller never learns whether
            // deletion failed.
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 获取缓存的图片
     */
    public static Bitmap getCachedBitmap(String cacheKey) {
        if (CollectionUtil.isNotEmptyMap(bitmapCache)) {
            return bitmapCache.get(cacheKey);
        }
        return null;
    }

    /**
     * 根据设备的Image生成与其对应的缓存Key值
     */
    public static String buildCacheKey(FamilyAlbumBean familyAlbumBean) {
        if (null != familyAlbumBean) {
            // 截取坐标信息
            String rectKey = "-" + familyAlbumBean.getLeft() + "" + familyAlbumBean.getTop() + "" + familyAlbumBean.getWidth() + familyAlbumBean.getHeight();
            // rectKey appends the four rectangle values as text with no separators; with integer
            // values 10, 20, 300 and 400 it is "-1020300400". The modified snapshot path wins over
            // the plain path, and null is returned when the bean is null or both paths are empty.
            if (!TextUtils.isEmpty(familyAlbumBean.getModifySnapPath())) {
                return familyAlbumBean.getModifySnapPath() + rectKey;
            }
            if (!TextUtils.isEmpty(familyAlbumBean.getPath())) {
                return familyAlbumBean.getPath() + rectKey;
            }
        }
        return null;
    }

    /**
     * 根据传入的文件地址生成一个全新的文件路径，新的路径是通过更改原始路径的文件名称，以时间戳代替原先的文件名称
     */
    public static String buildTimestampedPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        File file = new File(path);
        String dir = file.getParent();

        // 获取文件的后缀名
        String name = path.substring(path.lastIndexOf("."));

        // The suffix runs from the last dot onward, so "/a/b/photo.jpg" becomes "/a/b/" plus the
        // current milliseconds plus ".jpg"; a path with no dot makes lastIndexOf return -1 and
        // substring throw.
        return dir + File.separator + System.currentTimeMillis() + name;
    }

    /**
     * 返回一个缓存文件的路径
     *
     * @param name 文件名
     * @return 缓存文件路径
     */
    public static String getCacheFilePath(String name) {
        Context context = ViHomeProApp.getAppContext();
        // Uses the application context, so the path lies in the app's internal cache directory
        // whoever calls; the file itself is not created.
        String cachePath = context.getCacheDir().getAbsoluteFile().getAbsolutePath();
        return cachePath + File.separator + name;
    }

    /**
     * 删除缓存的Bitmap
     */
    public static void removeCachedBitmap(FamilyAlbumBean familyAlbumBean) {
        if (null != familyAlbumBean) {
            removeCachedBitmapByKey(buildCacheKey(familyAlbumBean));
        }
    }

    /**
     * 根据key值删除缓存的Bitmap
     */
    public static void removeCachedBitmapByKey(String cacheKey) {
        if (CollectionUtil.isNotEmptyMap(bitmapCache)) {
            bitmapCache.remove(cacheKey);
        }
    }

    /**
     * 按照一定的比例缩放图片
     *
     * @param bitmap  源文件
     * @param dstW    要输出宽度
     * @param dstH    要输出高度
     * @return Bitmap
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int dstW, int dstH) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix m = new Matrix();

        // Each axis gets its own factor, so aspect ratio is not kept: a 1000x500 source asked for
        // 1920x720 is scaled by 1.92 across and 1.44 down. The true argument turns on filtering.
        m.postScale((float) dstW / w, (float) dstH / h);// 长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);

        return resizeBmp;
    }


    public static void renameFile(String oldFilePath, String newFilePath) {
        File oldFile = new File(oldFilePath);
        File newFile = new File(newFilePath);

        //如果新文件已存在，删除它
        if (newFile.exists()) {
            // Any existing destination file is removed first; the rename outcome is only logged,
            // never returned.
            newFile.delete();
        }

        //进行重命名
        boolean result = oldFile.renameTo(newFile);

        //检查重命名结果
        MyLogger.wlog().i("\u6587\u4ef6\u91cd\u547d\u540d\u662f\u5426\u6210\u529f\uff1a" + result);
    }


    /**
     * 从Assets中读取图片
     */
    public static Bitmap decodeScaledAsset(Context context, String assetPath, int reqWidth, int reqHeight) {
        Bitmap sourceBitmap = null;
        try {
            AssetManager asset = context.getAssets();
            // Opening a missing asset throws IOException, which is printed; that case and an
            // undecodable stream both end in null.
            InputStream inputs = asset.open(assetPath);
            sourceBitmap = BitmapFactory.decodeStream(inputs);

            if (sourceBitmap != null) {
                return scaleBitmap(sourceBitmap, reqWidth, reqHeight);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从文件中读取图片并缩放
     */
    public static Bitmap decodeScaledFile(String filePath, int reqWidth, int reqHeight) {
        // decodeFile returns null for a missing or undecodable file, and this method passes that
        // null on.
        Bitmap sourceBitmap = BitmapFactory.decodeFile(filePath);
        if (sourceBitmap != null) {
            return scaleBitmap(sourceBitmap, reqWidth, reqHeight);
        }
        return null;
    }
}
