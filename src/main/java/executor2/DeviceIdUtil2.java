/*
 * Supplies two per-install identifiers, a device id and a unique id, each resolved through the
 * same chain. The chain checks a static field, then SharedPreferences, then a hidden file under
 * external storage when read permission is granted, and finally generates a fresh value. The
 * device id is generated from MediaDrm, and the unique id from the Android ID or a random UUID. A
 * generated value is written to the external file only when write permission is granted. The
 * resolved value is then stored in SharedPreferences, so later lookups stop at the preferences
 * step.
 */
package executor2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaDrm;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.zenlavex.homemate.common.lib.log.LogFileUtils;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;

import java.io.File;
import java.util.Arrays;
import java.util.UUID;

/**
 * 获取设备ID工具类。
 * 本地保存，保存在SharedPreferences，先读取SharedPreferences，读取不到读取存储中，
 * 读取不到重新生成（设备ID用MediaDrm，唯一标识用Android ID或随机） 保存在SharedPreferences和存储中
 */
public class DeviceIdUtil2 {

    /**
     * Keys pass through SharedPreferencesUtil.getCacheKey before every read, write or removal, so
     * each path must use the same key constant.
     */
    private static final String PHONE_UNIQUE_ID_KEY = "phoneUniqueId";//保存在SharedPreferences中的Key
    private static final String PHONE_DEVICE_ID_KEY = "phoneDeviceId";//保存在SharedPreferences中的Key
    private static final String ZENLAVEX_ID_FILE = ".zenlavexId";
    private static final String ZENLAVEX_DEVICE_ID_FILE = ".zenlavexDeviceId";
    private static final String ZENLAVEX_ID_FILE_BACKUP = ".zenlavexId";
    private static final String ZENLAVEX_DEVICE_ID_FILE_BACKUP = ".zenlavexDeviceId";
    /**
     * Process-wide caches; a null or empty value sends the getters on to their slower lookups.
     */
    private static String phoneUniqueId;
    private static String phoneDeviceId;

    public static void clearStoredIds() {
        // Removes only the stored unique id; the device id entry, the static caches and the
        // external files are left as they are.
        String cacheKey = SharedPreferencesUtil.getCacheKey(PHONE_UNIQUE_ID_KEY);
        SharedPreferencesUtil.removeKey(cacheKey);
    }

    /**
     * 本安卓设备的deviceId
     **/
    public static String getDeviceId(Context context) {
        if (!(TextUtils.isEmpty(phoneDeviceId))) {
            return phoneDeviceId;
        }
        //存入SharedPreferences中的DeviceId
        String deviceId = readStoredDeviceId(context);
        if (TextUtils.isEmpty(deviceId)) {
            // Without READ_EXTERNAL_STORAGE the file is not read, and a new id is generated below
            // even if the file exists.
            boolean writeReadPermission = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            String filePath = LogFileUtils.getExternalStoragePath() + File.separator + ZENLAVEX_DEVICE_ID_FILE;
            if (writeReadPermission) {
                //存储在存储中的DeviceId
                String deviceIdFile = LogFileUtils.readFileContent(filePath, ZENLAVEX_DEVICE_ID_FILE);

                //本地DeviceId
                if (!TextUtils.isEmpty(deviceIdFile)) {
                    deviceId = deviceIdFile;
                }
            } else {
                MyLogger.kLog().e("没有读取SDCard文件权限，获取不到" + ZENLAVEX_DEVICE_ID_FILE + "数据");
            }

            if (TextUtils.isEmpty(deviceId)) {
                // Reached only when neither the preferences nor the file supplied a value.
                deviceId = getMediaDrmId(context);
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    LogFileUtils.writeToFile(deviceId, filePath, ZENLAVEX_DEVICE_ID_FILE);
                } else {
                    MyLogger.kLog().e("没有写SDCard文件权限，无法保存" + deviceId + "");
                }
            }
            //保存在SharedPreferences中
            storeDeviceId(context, deviceId);
        }
        phoneDeviceId = deviceId;
        return deviceId;
    }

    private static String readStoredDeviceId(Context context) {
        String cacheKey = SharedPreferencesUtil.getCacheKey(PHONE_DEVICE_ID_KEY);
        String deviceIdSp = SharedPreferencesUtil.getString3(cacheKey);
        return deviceIdSp;
    }

    /**
     * 本安卓设备的唯一标识
     **/
    public static String getUniqueId(Context context) {
        if (!(TextUtils.isEmpty(phoneUniqueId))) {
            return phoneUniqueId;
        }
        //存入SharedPreferences中的UUID
        String uuidStr = readStoredUniqueId(context);
        // A preferences hit fills the static cache and returns before any file or permission
        // check.
        if (!TextUtils.isEmpty(uuidStr)) {
            phoneUniqueId = uuidStr;
            return uuidStr;
        }

        boolean writeReadPermission = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        String filePath = LogFileUtils.getExternalStoragePath() + File.separator + ZENLAVEX_ID_FILE;
        if (writeReadPermission) {
            //存储在存储中的UUID
            String uuidFile = LogFileUtils.readFileContent(filePath, ZENLAVEX_ID_FILE);
            if (!TextUtils.isEmpty(uuidFile)) {
                uuidStr = uuidFile;
            }
        } else {
            MyLogger.kLog().e("没有读取SDCard文件权限，获取不到" + ZENLAVEX_ID_FILE + "数据");
        }

        if (TextUtils.isEmpty(uuidStr)) {
            // Uses the Android ID when available; otherwise a random UUID that is kept only
            // through the file and preferences written here.
            uuidStr = getAndroidIdOrRandom(context);
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                LogFileUtils.writeToFile(uuidStr, filePath, ZENLAVEX_ID_FILE);
            } else {
                MyLogger.kLog().e("没有写SDCard文件权限，无法保存" + uuidStr + "");
            }

        }
        //保存在SharedPreferences中
        storeUniqueId(context, uuidStr);
        return uuidStr;
    }

    private static String readStoredUniqueId(Context context) {
        String cacheKey = SharedPreferencesUtil.getCacheKey(PHONE_UNIQUE_ID_KEY);
        String uuidSp = SharedPreferencesUtil.getString3(cacheKey);
        return uuidSp;
    }

    /**
     * The context is not used; the id comes from readMediaDrmId alone.
     */
    public static String getMediaDrmId(Context context) {
        return readMediaDrmId();
    }

    /**
     * 从MediaDrm系统服务中获取的一个唯一id，获取失败时返回当前时间戳
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static String readMediaDrmId() {
        final UUID WIDEVINE_UUID = new UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L);
        MediaDrm wvDrm = null;
        try {
            wvDrm = new MediaDrm(WIDEVINE_UUID);
            // Arrays.toString renders the bytes as signed decimals, e.g. "[12, -3, 40]", and that
            // text itself becomes the id.
            String widevineId = Arrays.toString(wvDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID));
            return widevineId;
        } catch (Exception e) {
            // Any failure, such as an unsupported DRM scheme, is logged and falls through to the
            // timestamp below.
            MyLogger.kLog().e(e);
        } finally {
            // Released in finally, so the MediaDrm object is freed whether or not the id was read.
            if (wvDrm != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    wvDrm.release();
                } else {
                    wvDrm.release();
                }
            }
        }
        // The timestamp differs on every call, so this fallback stays stable only because
        // getDeviceId persists it.
        return "" + System.currentTimeMillis();
    }

    public static String getAndroidIdOrRandom(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure.ANDROID_ID can be null or empty, and either case leads to the random
        // UUID.
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        MyLogger.wlog().e("获取不到手机的Android ID，需要随机生成一个");
        return UUID.randomUUID().toString();
    }

    /**
     * 保存生成的设备号信息到本地
     **/
    private static void storeDeviceId(Context context, String deviceId) {
        // Stored under the same derived key that readStoredDeviceId reads.
        String cacheKey = SharedPreferencesUtil.getCacheKey(PHONE_DEVICE_ID_KEY);
        SharedPreferencesUtil.putString(cacheKey, deviceId);
    }

    /**
     * 保存生成的设备唯一标识信息到本地
     **/
    private static void storeUniqueId(Context context, String uuid) {
        String cacheKey = SharedPreferencesUtil.getCacheKey(PHONE_UNIQUE_ID_KEY);
        SharedPreferencesUtil.putString(cacheKey, uuid);
    }

}
