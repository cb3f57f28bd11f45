package com.velravik.thumbnail;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.collection.LruCache;

import com.velravik.util.FileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Image loader if the image not exist in memory, get the bitmap from disk when needed
 */
public class BitmapLoader {

    private static final String TAG = "BitmapLoader";

    private static final int DISK_CACHE_INDEX = 0;
    /**
     * 200 MiB (209,715,200 bytes). The disk cache is opened only if the cache directory has more
     * usable space than this.
     */
    private static final long DISK_CACHE_SIZE = 200 * 1024 * 1024;

    private LruCache<String, Bitmap> mMemoryCache;
    private DiskLruCache mDiskLruCache;

    // image resizer
    private ImageResizer mImageResizer;

    // is disk lru cache create success
    private boolean mIsDiskLruCacheCreated;

    // instance
    private static volatile BitmapLoader bitmapLoader = null;

    /**
     * create instance
     *
     */
    private BitmapLoader(Context context) {
        mImageResizer = new ImageResizer();

        mIsDiskLruCacheCreated = false;

        // The memory cache gets one eighth of the maximum heap, capped at 30 MiB. For example, a
        // 256 MiB heap gives 32 MiB, which the cap cuts to 30 MiB; a 128 MiB heap gives 16 MiB.
        int maxMemorySize = (int) Runtime.getRuntime().maxMemory();
        int sizePrefs = maxMemorySize / 8;

        final int pre_size = 30 * 1024 * 1024;
        if (sizePrefs > pre_size) {
            sizePrefs = pre_size;
        }

        // Capacity is counted in bytes, because sizeOf returns each bitmap's byte count.
        mMemoryCache = new LruCache<String, Bitmap>(sizePrefs) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {

            }
        };

        File diskCacheDir = FileUtil.getDiskCacheDir(context, "bitmap");
        if (!diskCacheDir.exists()) {
            diskCacheDir.mkdirs();
        }

        // With too little free space the disk cache stays unopened, and the flag stays false. Disk
        // reads then return null and disk writes do nothing.
        if (getUsableSpace(diskCacheDir) > DISK_CACHE_SIZE) {
            try {
                mDiskLruCache = DiskLruCache.open(diskCacheDir, 1, 1, DISK_CACHE_SIZE);
                mIsDiskLruCacheCreated = true;
            } catch (IOException e) {
                mIsDiskLruCacheCreated = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * get the instance of BitmapLoader
     *
     * @param context {@link Context}
     * @return {@link BitmapLoader}
     */
    public static BitmapLoader getInstance(Context context) {
        // Double-checked locking relies on the volatile field. The context is used only by the
        // first call; later calls ignore it.
        if (bitmapLoader == null) {
            synchronized (BitmapLoader.class) {
                if (bitmapLoader == null) {
                    bitmapLoader = new BitmapLoader(context);
                }
            }
        }

        return bitmapLoader;
    }

    /**
     * close bitmap load.
     */
    public void close() {

        // The singleton keeps this instance after close. The cleared flag makes later disk reads
        // and writes return early.
        if (mMemoryCache != null) {
            mMemoryCache.evictAll();
            mMemoryCache = null;
        }

        if (mDiskLruCache != null) {
            try {
                mDiskLruCache.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mDiskLruCache = null;
            mIsDiskLruCacheCreated = false;
        }
    }

    /**
     * get the bitmap at defined url
     *
     * @param url {@link String}
     * @param reqWidth requested width
     * @param reqHeight requested height
     * @return {@link Bitmap}, throws if called in UI Thread
     */
    public Bitmap getBitmapFromDiskCache(String url, int reqWidth, int reqHeight) {
        // Disk access blocks, so calling this from the main thread throws instead of stalling the
        // UI.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("Should not in UI thread");
        }

        if (!mIsDiskLruCacheCreated) {
            return null;
        }

        Bitmap bitmap = null;
        final String key = hashKeyFromUrl(url);
        DiskLruCache.Snapshot snapShot = null;

        try {
            snapShot = mDiskLruCache.get(key);
            if (snapShot != null) {
                // The cast gives access to the file descriptor, which the resizer decodes from
                // directly.
                FileInputStream fileInputStream = (FileInputStream) snapShot.getInputStream(DISK_CACHE_INDEX);
                if (fileInputStream != null) {
                    FileDescriptor fileDescriptor = fileInputStream.getFD();
                    if (fileDescriptor != null) {
                        bitmap = mImageResizer.decodeSampledBitmapFromFileDescriptor(fileDescriptor, reqWidth, reqHeight);
                    }
                    // A successful disk hit is copied into the memory cache under the same hashed
                    // key, so the next memory lookup finds it.
                    if (bitmap != null) {
                        addBitmapToMemoryCache(key, bitmap);
                    }
                }
            } else {
                return null;
            }
        } catch (IOException e) {
            // return whatever was decoded so far
        } finally {
            // The snapshot is closed on every path, including the early miss return and IO
            // failures.
            if (snapShot != null) {
                snapShot.close();
            }
        }

        return bitmap;
    }

    /**
     * get the bitmap in memory only
     *
     * @param url the url
     * @return the bitmap
     */
    public Bitmap getBitmapFromMemoryCache(String url) {
        String key = hashKeyFromUrl(url);
        LruCache<String, Bitmap> memoryCache = mMemoryCache;
        if (memoryCache == null) {
            return null;
        }
        return memoryCache.get(key);
    }

    /**
     * check whether the bitmap is in memory
     *
     * @param url the url
     * @return true if the bitmap is cached in memory
     */
    public boolean containsBitmapFromMemoryCache(String url) {
        String key = hashKeyFromUrl(url);
        LruCache<String, Bitmap> memoryCache = mMemoryCache;
        return memoryCache != null && memoryCache.get(key) != null;
    }

    /**
     * save the bitmap to disk
     *
     * @param bitmap {@link Bitmap}
     */
    public void putBitmapToDiskCache(final String url, final Bitmap bitmap) {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("Should not in UI thread");
        }

        if (!mIsDiskLruCacheCreated) {
            return;
        }

        final String key = hashKeyFromUrl(url);
        DiskLruCache.Editor editor = null;
        BufferedOutputStream outputStream = null;

        try {
            editor = mDiskLruCache.edit(key);
            // When edit returns null, nothing is written and no error is reported.
            if (editor != null) {
                outputStream = new BufferedOutputStream(editor.newOutputStream(DISK_CACHE_INDEX));
                try {
                    // PNG is lossless, so the quality value of 100 has no effect. The entry is
                    // committed only if compression succeeds.
                    boolean ret = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    if (ret) {
                        outputStream.flush();
                        editor.commit();
                    } else {
                        editor.abort();
                    }
                } finally {
                    outputStream.close();
                }
            }
        } catch (IOException e) {

            // Aborting on an IO error keeps a partly written entry from being committed.
            try {
                if (editor != null) {
                    editor.abort();
                }
            } catch (IOException e1) {
                // nothing more to do if aborting fails
            }
        }
    }

    /**
     * add bitmap to memory cache
     *
     * @param key the key of the bitmap
     * @param bitmap {@link Bitmap}
     */
    private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // An existing entry is left in place rather than replaced.
        if (mMemoryCache.get(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * calculate the key by the url
     *
     * @param url image url
     * @return calculated key
     */
    private String hashKeyFromUrl(String url) {
        String cacheKey;
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset. A null url throws here, so every public
            // method needs a non-null url.
            digest.update(url.getBytes());
            cacheKey = bytesToHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            // The fallback key is a decimal hash code, a different format from the MD5 hex key, so
            // the two kinds of keys never match.
            cacheKey = String.valueOf(url.hashCode());
        }
        return cacheKey;
    }

    /**
     * @param bytes byte[]
     * @return String
     */
    private String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking maps a signed byte into 0..255, and single digits are padded. For example,
            // -1 becomes "ff" and 10 becomes "0a", so a 16-byte MD5 gives 32 characters.
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * query the usable size
     *
     * @param path the path
     * @return the usable size
     */
    @TargetApi(9)
    public long getUsableSpace(File path) {
        return path.getUsableSpace();
    }
}
