/*
 * A two-level cache: put stores the value in a memory map and serializes it to a file whose name
 * is the MD5 hex of the key, while get tries memory first, then the file, and copies a value read
 * from disk into memory. All public methods synchronize on the single instance, so memory and
 * files change together. A null key is ignored everywhere, and putting a null value is the same as
 * remove.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import android.content.Context;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Disk cache of the grouped alarm messages of a day ("account-device-day" keys), so days already
 * loaded show again without asking the server. Values are kept serialized in files under the app's
 * cache folder, and in memory while the process lives.
 */
public class DeviceMsgCache {
    private static final String DIR_NAME = "velravik_msg_cache";
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static DeviceMsgCache instance;

    private final File dir;
    /**
     * Entries leave memory only through remove or a put of null; nothing else evicts them.
     */
    private final Map<String, Object> memory = new HashMap<>();

    private DeviceMsgCache(Context context) {
        dir = new File(context.getCacheDir(), DIR_NAME);
        // A folder that cannot be created is only logged; later writes then fail and are logged in
        // put.
        if (!dir.exists() && !dir.mkdirs()) {
            MyLogger.kLog().w("cannot create " + dir);
        }
    }

    public static synchronized DeviceMsgCache getInstance(Context context) {
        if (instance == null) {
            // Uses the application context when there is one, so the singleton holds no
            // shorter-lived context.
            instance = new DeviceMsgCache(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public synchronized void put(String key, Serializable value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            remove(key);
            return;
        }
        // Memory is updated before the write, so if the file write fails the value still lives in
        // memory for this process.
        memory.put(key, value);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileOf(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            MyLogger.kLog().e(e);
        }
    }

    /** @return the stored value, or null when the key was never stored or cannot be read back */
    public synchronized Object get(String key) {
        if (key == null) {
            return null;
        }
        Object value = memory.get(key);
        if (value != null) {
            return value;
        }
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            value = in.readObject();
            // A value read from disk is kept in memory, so the next get does not read the file
            // again.
            memory.put(key, value);
            return value;
        } catch (Exception e) {
            // An unreadable or incompatible file gives null; the file itself is left in place.
            MyLogger.kLog().e(e);
            return null;
        }
    }

    public synchronized void remove(String key) {
        if (key == null) {
            return;
        }
        memory.remove(key);
        File file = fileOf(key);
        if (file.exists() && !file.delete()) {
            MyLogger.kLog().w("cannot delete " + file);
        }
    }

    private File fileOf(String key) {
        return new File(dir, hash(key));
    }

    /**
     * MD5 gives 16 bytes, so names are 32 lowercase hex characters; if MD5 or UTF-8 is
     * unavailable, the hex of key.hashCode() is used instead.
     */
    private static String hash(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask stops negative bytes from sign-extending, so byte -1 gives "ff" and not
                // "ffffffff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return Integer.toHexString(key.hashCode());
        }
    }
}
