/*
 * Stores and finds per-account PNG thumbnails in a ThumbFile/<account>/ThumbFileCache folder. The
 * folder is on external storage when it is mounted and in the app cache directory otherwise.
 * Saving first scales large bitmaps down by a factor of two or four. Lookup returns a path only
 * when that PNG already exists. Both operations go through getCacheDir, which creates the folder
 * on demand.
 */
package com.velravik.video.thumb.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class ThumbFileUtil {

    private static final String MainDir = "ThumbFile";

    private static final String CacheDir = "ThumbFileCache";

    /**
     * 必须在工作线程中执行
     */
    public static File getCacheDir(Context context, String account) {
        String dir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir =
                Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + MainDir + File.separator
                    + account + File.separator + CacheDir;
        } else {
            dir =
                context.getCacheDir().getAbsolutePath() + File.separator + MainDir + File.separator + account
                    + File.separator + CacheDir;
        }

        // The File is returned whether or not mkdirs succeeds, so callers check exists()
        // themselves, as both methods below do.
        File cacheFile = new File(dir);
        if (cacheFile.exists() && cacheFile.isDirectory()) {
            return cacheFile;
        } else {
            cacheFile.mkdirs();
            return cacheFile;
        }
    }

    /**
     * 必须在工作线程中执行
     */
    public static String getRecordThumbPath(Context context, String fileName, String account) {
        File cacheDir = getCacheDir(context, account);
        if (cacheDir != null && cacheDir.exists()) {
            // Uses the same fileName plus ".png" naming as saveRecordThumb, so a saved thumbnail
            // is found under the name it was saved with.
            File targetFile = new File(cacheDir, fileName + ".png");
            if (targetFile.exists() && targetFile.isFile()) {
                return targetFile.getAbsolutePath();
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * 必须在工作线程中执行
     */
    public static boolean saveRecordThumb(Context context, String account, String fileName, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }

        File cacheDir = getCacheDir(context, account);
        if (cacheDir != null && cacheDir.exists()) {
            int saveWidth = bitmap.getWidth();
            int saveHeight = bitmap.getHeight();
            // If either side is 480 or more, both sides are halved; if a halved side still reaches
            // 480, both are quartered instead. For example, 1920x1080 halves to 960x540, which
            // still reaches 480, so it becomes 480x270. 640x360 becomes 320x180, and 400x300 is
            // kept as is.
            if (saveWidth >= 480 || saveHeight >= 480) {
                int tempWidth = (saveWidth >> 1);
                int tempHeight = (saveHeight >> 1);
                if (tempWidth >= 480 || tempHeight >= 480) {
                    saveWidth = (saveWidth >> 2);
                    saveHeight = (saveHeight >> 2);
                } else {
                    saveWidth = tempWidth;
                    saveHeight = tempHeight;
                }
            }

            File targetFile = new File(cacheDir, fileName + ".png");
            FileOutputStream oStream = null;
            try {
                // Opening the stream creates or truncates the target file before scaling and
                // compressing. Any exception from these steps closes the stream and returns false.
                oStream = new FileOutputStream(targetFile);
                Bitmap tempBitmap = Bitmap.createScaledBitmap(bitmap, saveWidth, saveHeight, true);
                tempBitmap.compress(Bitmap.CompressFormat.PNG, 100, oStream);
                oStream.flush();
                oStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                if (oStream != null) {
                    try {
                        oStream.close();
                    } catch (Exception ignored) {
                    }
                }
                return false;
            }
            // Returns true once the directory exists and writing the file did not throw.
            return true;
        } else {
            return false;
        }
    }

}
