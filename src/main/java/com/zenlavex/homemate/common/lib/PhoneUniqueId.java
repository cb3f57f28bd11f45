/*
 * Finds a per-device id by trying four sources in order: a static field, the BaseCache entry, a
 * hidden file on external storage, and finally a newly generated UUID string. An id read from the
 * file or newly generated is saved to BaseCache. A generated id is also written to the file when
 * write permission is granted, so later calls find it earlier in that order. The static field is
 * filled only when BaseCache returns a value, which happens on the call after a file read or a
 * generation.
 */
package com.zenlavex.homemate.common.lib;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.FileTool;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.BaseCache;

import java.io.File;
import java.util.UUID;

/**
 * 获取唯一id
 * 1.获取存储在SDCard中的值
 * 2.创建一个新的值
 * 3.存储在SDCard中
 */

public class PhoneUniqueId {
    private static final String CACHE_KEY_PHONE_UNIQUE_ID = "phoneUniqueId";
    private static final String DIRECOTRY_NAME = ".zenlavexId";
    private static final String FILE_NAME = ".zenlavexId";
    /**
     * Process-wide copy of the id; it is set only after BaseCache returned a non-empty value.
     */
    private static String sPhoneUniqueId;

    /**
     * 获取手机的唯一id
     */
    public static String getPhoneUniqueId(Context context) {
        String txt = "";
        if (!TextUtils.isEmpty(sPhoneUniqueId)) {
            txt = sPhoneUniqueId;
        } else {
            txt = getPhoneUniqueIdFromCache(context);
            if (!TextUtils.isEmpty(txt)) {
                sPhoneUniqueId = txt;
            } else {
                // Without read permission the file is skipped and txt stays empty, so a new id is
                // generated even if the file exists.
                int readPermissionState = ContextCompat
                        .checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
                String filePath = FileTool.getSDCardBaseDir() + File.separator + DIRECOTRY_NAME;
                if (readPermissionState == PackageManager.PERMISSION_GRANTED) {
                    txt = FileTool.readFile(filePath, FILE_NAME);
                } else {
                    MyLogger.kLog().e("没有读取SDCard文件权限，获取不到" + FILE_NAME + "数据");
                }
                // 从SDCard中获取不到数据
                if (TextUtils.isEmpty(txt)) {
                    txt = getUniquePsuedoID();
                    int permissionState = ContextCompat
                            .checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permissionState == PackageManager.PERMISSION_GRANTED) {
                        FileTool.writeTxtToFile(txt, filePath, FILE_NAME);
                    } else {
                        MyLogger.kLog().e("没有写SDCard文件权限，无法保存" + txt + "到文件");
                    }
                }
                // Reached by both the file path and the generation path, so an id read from the
                // file is copied into BaseCache too.
                savePhoneUniqueIdToCache(context, txt);
            }
        }
        return txt;
    }

    private static String getPhoneUniqueIdFromCache(Context context) {
        String key = BaseCache.getKey(CACHE_KEY_PHONE_UNIQUE_ID);
        return BaseCache.getString(key);
    }

    private static void savePhoneUniqueIdToCache(Context context, String phoneUniqueId) {
        String key = BaseCache.getKey(CACHE_KEY_PHONE_UNIQUE_ID);
        BaseCache.putString(key, phoneUniqueId);
    }

    /**
     * 创建唯一ID
     */
    public static String getUniquePsuedoID() {
        // Each term appends one digit: the length of a Build field modulo 10. For example, a BRAND
        // of "google" (6 characters) adds 6. Only the hashCode of the whole string is used below.
        String m_szDevIDShort = "35"
                + (Build.BOARD.length() % 10)
                + (Build.BRAND.length() % 10)
                + (Build.CPU_ABI.length() % 10)
                + (Build.DEVICE.length() % 10)
                + (Build.DISPLAY.length() % 10)
                + (Build.HOST.length() % 10)
                + (Build.ID.length() % 10)
                + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10)
                + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
                + (Build.USER.length() % 10); // 13 digits
        String serial = null;
        try {
            // Reads Build.SERIAL by reflection. Any exception is logged and falls through to the
            // time-based fallback.
            serial = android.os.Build.class.getField("SERIAL").get(null)
                    .toString();
            if (!TextUtils.isEmpty(serial) && !Build.UNKNOWN.equals(serial)) {
                // The two int hash codes become the two longs of the UUID, and toString gives the
                // standard 8-4-4-4-12 hex form.
                return new UUID(m_szDevIDShort.hashCode(), serial.hashCode())
                        .toString();
            }
        } catch (Exception exception) {
            MyLogger.kLog().e(exception);
        }
        MyLogger.kLog().w("获取不到手机serial，使用当前时间秒作为serial");
        // This fallback uses the current time in seconds, so calls in different seconds give
        // different ids; only the stored copy keeps the id the same later.
        serial = System.currentTimeMillis() / 1000 + "";
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }
}
