/*
 * Looks up an image URI in a DiskCache and either returns the file or deletes it, but only when
 * the returned file really exists on disk; otherwise you get null or false.
 */
package com.nostra13.universalimageloader.utils;

import java.io.File;

import imagecache.DiskCache;

public final class FileCacheUtils {

    private FileCacheUtils() {
    }

    public static File findCachedFile(String imageUri, DiskCache diskCache) {
        File file = diskCache.get(imageUri);
        if (file != null && file.exists()) {
            return file;
        }

        return null;
    }

    public static boolean deleteCachedFile(String imageUri, DiskCache diskCache) {
        File file = diskCache.get(imageUri);
        return file != null && file.exists() && file.delete();
    }

}
