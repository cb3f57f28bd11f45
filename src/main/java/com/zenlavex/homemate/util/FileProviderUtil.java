package com.zenlavex.homemate.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Files handed to other apps (camera, cropper) through the app's FileProvider, and file reads.
 */
public class FileProviderUtil {

    /**
     * Receives the bytes of a file read by readFileAsync, on the main thread; null when the file
     * could not be read.
     */
    public interface ReadCallback {
        void onRead(byte[] fileBytes);
    }

    /**
     * A content:// uri from the app's FileProvider (authority packageName + ".fileprovider") on
     * Android 7 and later, a file:// uri before.
     */
    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getUriForFile(context, file);
        }
        return Uri.fromFile(file);
    }

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * The lower-case hex MD5 of the file's content, empty when it can't be read.
     */
    public static String getFileMd5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (IOException | NoSuchAlgorithmException e) {
            MyLogger.kLog().e(e);
            return "";
        }
    }

    /**
     * Reads the whole file on a worker thread and hands the bytes to the callback on the main
     * thread.
     */
    public static void readFileAsync(final String filePath, final ReadCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = null;
                File file = new File(filePath);
                try (InputStream in = new FileInputStream(file)) {
                    bytes = new byte[(int) file.length()];
                    int offset = 0;
                    int read;
                    while (offset < bytes.length && (read = in.read(bytes, offset, bytes.length - offset)) != -1) {
                        offset += read;
                    }
                } catch (IOException e) {
                    MyLogger.kLog().e(e);
                    bytes = null;
                }
                final byte[] result = bytes;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onRead(result);
                        }
                    }
                });
            }
        }, "readFileAsync").start();
    }
}
