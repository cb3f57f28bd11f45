package com.zenlavex.homemate.camera.velravik;

import android.content.Context;

import com.velravik.sdk.platform.entity.device.Device;
import com.zenlavex.homemate.application.ViHomeApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where the Velravik camera screens keep their files, under the app's external files directory
 * (internal files when no external storage): per account a snapshot and a record folder (with
 * thumbnails), and one cover image per camera, the last frame shown on the camera's card.
 */
public class VelravikFileUtils {

    private static final String ROOT = "velravik";
    private static final String COVER = "cover";
    private static final String SNAPSHOT = "snapshot";
    private static final String RECORD = "record";
    private static final String THUMB = "thumb";

    private static File root() {
        Context context = ViHomeApplication.getAppContext();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, ROOT);
    }

    private static String dir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    private static String stamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date());
    }

    private static String safe(String name) {
        return name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
    }

    /** Cover image of the camera with this id (uid or deviceId): cover/<id>.jpg. */
    public static String getCoverImagePath(String id) {
        return dir(new File(root(), COVER)) + File.separator + safe(id) + ".jpg";
    }

    /** Snapshot folder of the account. */
    public static String getSnapshotDir(String accountName) {
        return dir(new File(new File(root(), safe(accountName)), SNAPSHOT));
    }

    /** A new snapshot file in the folder: <alias>_<channel>_<time>.jpg. */
    public static String getSavedScreenShotPath(String snapshotDir, Device device) {
        String name = device != null ? safe(device.getAlias()) + "_" + device.getChannelNum() : "";
        return dir(new File(snapshotDir)) + File.separator + name + "_" + stamp() + ".jpg";
    }

    private static String recordDir(String accountName) {
        return dir(new File(new File(root(), safe(accountName)), RECORD));
    }

    /** A new recording of a camera channel: <alias>_<channel>_<time><suffix>. */
    public static String getRecordFilePath(String accountName, String alias, int channelNum, String suffix) {
        return recordDir(accountName) + File.separator + safe(alias) + "_" + channelNum + "_" + stamp() + suffix;
    }

    /** A new recording of a door bell (portrait video). */
    public static String getRecordFilePathPortraitBell(String accountName, String alias, int channelNum, String suffix) {
        return recordDir(accountName) + File.separator + "bell_" + safe(alias) + "_" + channelNum + "_" + stamp() + suffix;
    }

    /** A new recording of a fish-eye camera in the given view configuration. */
    public static String getRecordFilePathPortraitFisher(String accountName, String deviceId, int channelNum,
                                                         String config, String suffix) {
        return recordDir(accountName) + File.separator + "fish_" + safe(deviceId) + "_" + channelNum + "_"
                + safe(config) + "_" + stamp() + suffix;
    }

    /** Thumbnail of a recording: same name with .jpg in the account's thumb folder. */
    public static String getRecordFileThumbPath(String accountName, String recordFilePath, String suffix) {
        String name = new File(recordFilePath).getName();
        if (suffix != null && name.endsWith(suffix)) {
            name = name.substring(0, name.length() - suffix.length());
        }
        return dir(new File(new File(new File(root(), safe(accountName)), RECORD), THUMB)) + File.separator + name + ".jpg";
    }
}
