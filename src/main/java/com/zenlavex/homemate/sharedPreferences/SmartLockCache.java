/*
 * Holds smart lock state in the preference store inherited from SharedPreferencesUtil: the app
 * lock password with its error count and unlock start time, per-device alarm times, phone lists,
 * SMS codes, auto-close delays, security codes, and comma-joined lists of snap events and read
 * messages. Instance methods are reached through the eager instance from getInstance, but they use
 * the same static storage helpers as the static methods. The lower blocks map other names onto
 * these methods, several of them onto the same underlying check. SMS codes are stored with both
 * key and value passed through LogCrypto, and security codes are stored as Base64.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.text.TextUtils;
import android.util.Base64;

import com.zenlavex.homemate.common.lib.log.LogCrypto;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.sharedPreferences.SharedPreferencesUtil;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 智能门锁(与门锁有关的都放这里)

public class SmartLockCache extends SharedPreferencesUtil {

    /**
     * Of the keys here, only LOCK_SNAP_EVENTS_KEY and LOCK_READ_MESSAGES_KEY are used as they
     * stand; every other key is combined through getCacheKey or concatKey, or suffixed with ids,
     * so those two lists are kept under one key whatever the user or device.
     */
    private static final String UNSAFE_LATEST_TIME_KEY = "lock_unsafe_latest_time";
    private static final String LOW_BATTERY_NOTICE_KEY = "lowBatteryNotice";
    private static final String LOCK_PASSWORD_KEY = "lock_password";
    private static final String LOCK_PASSWORD_TIME_KEY = "lock_password_time";
    private static final String SMART_LOCK_PHONE_KEY = "_smart_lock_phone";
    private static final String LOCK_SNAP_EVENTS_KEY = "lockSnapEvents";
    private static final String LOCK_READ_MESSAGES_KEY = "lockReadMessages";
    private static final String LOCK_SMS_CODE_KEY = "lock_sms_code";
    private static final String LOCK_PASS_ERROR_COUNT_KEY = "lock_pass_error_count";
    public static final String AUTO_CLOSE_DELAY_TIME_KEY = "key_auto_close_delay_time";
    private static final String LOCK_SECURITY_CODE_KEY = "lock_security_code";

    private static SmartLockCache instance = new SmartLockCache();

    private SmartLockCache() {
    }

    public static SmartLockCache getInstance() {
        return instance;
    }

    /**
     * The phone map size at which removePhoneEntry drops the first remaining entry.
     */
    public static final int MAX_ENTRY_COUNT = 3;

    /**
     * 获取智能门锁软件全局密码输错次数
     *
     * @return
     */
    public static int getLockPassErrorCount() {
        // Reads 0 when nothing is stored; saveLockPassword and clearPassword both reset it to 0.
        int errorCount = SharedPreferencesUtil.getInt2(getCacheKey(LOCK_PASS_ERROR_COUNT_KEY), 0);
        return errorCount;
    }

    /**
     * 保存智能门锁软件全局密码输错次数
     *
     * @param errorCount 输入密码错误次数
     */
    public static void saveLockPassErrorCount(int errorCount) {
        SharedPreferencesUtil.putInt(getCacheKey(LOCK_PASS_ERROR_COUNT_KEY), errorCount);
    }

    /**
     * 加密
     *
     * @param value
     * @return
     */
    private static String encryptValue(String value) {
        // The true argument is passed to LogCrypto unchanged; getSmsCode looks up codes by
        // encrypting the key again, so it relies on this giving the same output for the same
        // input.
        String encryptValue = LogCrypto.encryptString(true, value);
        return encryptValue;
    }


    /**
     * 解密
     *
     * @param value
     * @return
     */
    private static String decryptValue(String value) {
        String decryptValue = LogCrypto.decryptString(value);
        return decryptValue;
    }


    /**
     * 保存智能门锁软件全局密码
     *
     * @param password
     */
    public static void saveLockPassword(String password) {
        // No length check is made here; isPasswordValid applies the four-character minimum when
        // reading.
        SharedPreferencesUtil.putString(getCacheKey(LOCK_PASSWORD_KEY), password);
        //保存后更新密码错误次数
        saveLockPassErrorCount(0);
    }

    /**
     * 获取智能门锁软件全局密码
     *
     * @return
     */
    public static String getLockPassword() {
        String password = SharedPreferencesUtil.getString3(getCacheKey(LOCK_PASSWORD_KEY));
        return password;
    }

    /**
     * 清除智能门锁软件全局密码
     */
    public static void clearPassword() {
        SharedPreferencesUtil.putString(getCacheKey(LOCK_PASSWORD_KEY), null);
        //清除后更新密码错误次数
        saveLockPassErrorCount(0);
    }

    /**
     * 判断是否否有软件全局密码
     *
     * @return
     */
    public static boolean isPasswordValid() {
        // Calls getLockPassword twice; a null password, or a three-character one such as "123",
        // counts as unset.
        return getLockPassword() != null && getLockPassword().length() >= 4;
    }


    /**
     * 判断软件全局密码是否已经超时
     *
     * @return
     */
    public static boolean isPasswordTimedOut() {
        // A stored start time later than now is reset to 0, which makes the check below report a
        // timeout.
        long passwordTime = getLong3(getCacheKey(LOCK_PASSWORD_TIME_KEY));
        long currentTime = System.currentTimeMillis();
        if (passwordTime > currentTime) {
            savePasswordTime(0);
        }
        // The unlock window is 60000 ms: a start saved at 1,000,000 ms reads as timed out from
        // 1,060,001 ms on. The stored value is read again so that the reset above is seen.
        if ((System.currentTimeMillis() - getLong3(getCacheKey(LOCK_PASSWORD_TIME_KEY))) > 60000) {
            return true;
        }
        return false;
    }

    /**
     * 保存当前时间，记作解锁窗口逾时起始时间
     *
     * @param currentTime
     */
    public static void savePasswordTime(long currentTime) {
        // The value is compared with System.currentTimeMillis() in milliseconds, so passing 0
        // makes isPasswordTimedOut report a timeout.
        SharedPreferencesUtil.putLong(getCacheKey(LOCK_PASSWORD_TIME_KEY), currentTime);
    }


    /**
     * 保存智能门锁电量不足的报警时间
     *
     * @param uid
     */
    public static void saveLowBatteryNotice(String uid) {
        // Stores whole seconds since the epoch as an int, unlike the password time, which is kept
        // as a millisecond long.
        int time = (int) (System.currentTimeMillis() / 1000);
        SharedPreferencesUtil.putInt(concatKey(uid, LOW_BATTERY_NOTICE_KEY), time);
    }

    /**
     * 删除智能门锁电量不足的报警时间
     *
     * @param uid
     */
    public static void removeLowBatteryNotice(String uid) {
        SharedPreferencesUtil.removeKeyAsyncInFile("Constant.SPF_NAME", concatKey(uid, LOW_BATTERY_NOTICE_KEY));
    }

    /**
     * 获取智能门锁电量不足的报警时间
     *
     * @param uid
     * @return 电量不足的报警时间，UNIX时间戳
     */
    public static int getLowBatteryNotice(String uid) {
        int lowBatteryNotice = getInt3(concatKey(uid, LOW_BATTERY_NOTICE_KEY));
        return lowBatteryNotice;
    }

    /**
     * 保存长时间不关门的最后报警时间
     */
    public static void saveUnsafeLatestTime(String uid, long last) {
        SharedPreferencesUtil.putLong(concatKey(uid, UNSAFE_LATEST_TIME_KEY), last);
    }


    /**
     * 获取长时间不关门的最后报警时间
     */
    public static long getUnsafeLatestTime(String uid) {
        long lastTime = getLong3(concatKey(uid, UNSAFE_LATEST_TIME_KEY));
        return lastTime;
    }

    /**
     * 保存手机号码
     *
     * @param uid
     * @param phoneMap
     */
    public void saveSmartLockPhoneMap(String uid, Map<String, String> phoneMap) {
        // Map keys become JSON field names and values become their strings; the object is stored
        // as one string under the uid's key, replacing any earlier list.
        JSONObject jsonobj = new JSONObject();
        try {
            for (Map.Entry<String, String> map : phoneMap.entrySet()) {
                String key = map.getKey();
                String value = map.getValue();
                jsonobj.put(key, value);
            }
            String json = jsonobj.toString();
            SharedPreferencesUtil.putString(concatKey(uid, SMART_LOCK_PHONE_KEY), json);
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
    }

    /**
     * 获取手机号码
     *
     * @param uid
     * @return
     */
    public Map<String, String> getSmartLockPhoneMap(String uid) {
        // LinkedHashMap keeps the keys in the order the JSON object iterates them, which matters
        // when removePhoneEntry drops the first entry. With nothing stored, an empty map is
        // returned; a parse error is logged and whatever was read so far is returned.
        Map<String, String> phoneMap1 = new LinkedHashMap<>();
        String json = SharedPreferencesUtil.getString3(concatKey(uid, SMART_LOCK_PHONE_KEY));
        if (json != null) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                for (Iterator iterator = jsonObj.keys(); iterator.hasNext(); ) {
                    String key = iterator.next().toString();
                    String value = jsonObj.getString(key);
                    phoneMap1.put(key, value);
                }
            } catch (JSONException e) {
                MyLogger.commLog().e(e);
            }
        }
        return phoneMap1;
    }

    /**
     * 添加智能手机/布防抓拍事件
     *
     * @param snapEvent
     */
    public void addLockSnapEvent(String snapEvent) {
        // Every event is prefixed with a comma, so the first is stored as ",a" and a second makes
        // it ",a,b".
        String snapEvents = getString3(LOCK_SNAP_EVENTS_KEY);
        if (TextUtils.isEmpty(snapEvents)) {
            snapEvents = "";
        }
        snapEvents = snapEvents + ",";
        snapEvents = snapEvents + snapEvent;
        SharedPreferencesUtil.putString(LOCK_SNAP_EVENTS_KEY, snapEvents);
    }

    /**
     * 获取已经请求布防抓拍的事件
     *
     * @return
     */
    public String[] getLockSnapEvents() {
        String snapEvents = getString3(LOCK_SNAP_EVENTS_KEY);
        if (TextUtils.isEmpty(snapEvents)) {
            return null;
        }
        // A stored ",a,b" splits into an empty first element followed by "a" and "b"; null, not an
        // empty array, means there are none.
        return snapEvents.split(",");
    }

    /**
     * 判断是否已经请求布防抓拍的事件
     *
     * @param snapEvent
     * @return
     */
    public boolean containsLockSnapEvent(String snapEvent) {
        String snapEvents = getString3(LOCK_SNAP_EVENTS_KEY);
        if (TextUtils.isEmpty(snapEvents)) {
            return false;
        }
        return snapEvents.contains(snapEvent);
    }

    /**
     * 保存短信验证码
     *
     * @param account
     * @param code
     */
    public static void saveSmsCode(String account, String code) {
        // Both the log line and the stored entry use the encrypted key and value; the key is the
        // account joined with the SMS code suffix by concatKey.
        MyLogger.ylog().i("setSmsCode: " + encryptValue(concatKey(account, LOCK_SMS_CODE_KEY)) + " <-> " + encryptValue(code));
        SharedPreferencesUtil.putString(encryptValue(concatKey(account, LOCK_SMS_CODE_KEY)), encryptValue(code));
    }

    /**
     * 获取短信验证码
     *
     * @param account
     * @return
     */
    public static String getSmsCode(String account, String serial) {
        MyLogger.ylog().i("getSmsCode: " + account + "," + serial);
        // The account and serial are joined before concatKey, matching saveSmsCode(newKey, ...)
        // below, which builds the same plain key before encrypting it.
        String key = concatKey(account + serial, LOCK_SMS_CODE_KEY);
        // An unencrypted entry under the plain key is moved: it is removed, then saved again in
        // encrypted form, so later calls find only the encrypted one.
        String smsCode = SharedPreferencesUtil.getString2(key, null);
        if (!TextUtils.isEmpty(smsCode)) {
            MyLogger.ylog().i("getSmsCode: remove -> " + key);
            SharedPreferencesUtil.removeKeyAsyncInFile("Constant.SPF_NAME", key);
            String newKey = account + serial;
            saveSmsCode(newKey, smsCode);
        }
        String encryKey = encryptValue(key);
        String encryValue = SharedPreferencesUtil.getString2(encryKey, null);
        MyLogger.ylog().i("getSmsCode: " + key + "," + encryValue);
        MyLogger.ylog().i("getSmsCode : " + encryptValue(key));
        smsCode = decryptValue(encryValue);
        return smsCode;
    }

    /**
     * 保存设备自动关闭时间
     */
    public void saveAutoCloseDelayTime(int time, String deviceId) {
        // Keyed by the current user id and the device id, e.g. user "u1" and device "d1" give
        // key_auto_close_delay_time_u1_d1, so each account keeps its own delay per device.
        String currentUserId = CurrentUserCache.getCurrentUserId(context);
        MyLogger.ylog().i("saveAutoCloseDelayTime: " + currentUserId + ", " + deviceId + " -> " + time);
        SharedPreferencesUtil.putInt(AUTO_CLOSE_DELAY_TIME_KEY + "_" + currentUserId + "_" + deviceId, time);
    }


    /**
     * 获取设备自动关闭时间
     *
     * @return
     */
    public int getAutoCloseDelayTime(String deviceId) {
        String currentUserId = CurrentUserCache.getCurrentUserId(context);
        // 30 is returned when this user has not saved a delay for the device.
        int defAutoTime = 30;
        int value = SharedPreferencesUtil.getInt2(AUTO_CLOSE_DELAY_TIME_KEY + "_" + currentUserId + "_" + deviceId, defAutoTime);
        MyLogger.ylog().i("getAutoCloseDelayTime: " + currentUserId + ", " + deviceId + " -> " + value);
        return value;
    }


    /**
     * 保存密保ID
     *
     * @param securityCode 保密密保Id
     * @param uid          智能门锁的uid
     */
    public void saveLockSecurityCode(String securityCode, String uid) {
        MyLogger.ylog().i("saveSecurityCode: " + uid);
        // A null code is ignored, so it cannot clear a stored one; removeLockSecurityCode does
        // that.
        if (securityCode == null) return;
        // Base64.DEFAULT may add a line break; decoding in getLockSecurityCode with the same flag
        // accepts it.
        String base64 = Base64.encodeToString(securityCode.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        SharedPreferencesUtil.putString(LOCK_SECURITY_CODE_KEY + "_" + uid, base64);
    }

    /**
     * 删除保存的密保
     *
     * @param uid
     */
    public void removeLockSecurityCode(String uid) {
        SharedPreferencesUtil.removeKeyAsync(LOCK_SECURITY_CODE_KEY + "_" + uid);
    }

    /**
     * 获取密保
     *
     * @param uid
     */
    public String getLockSecurityCode(String uid) {
        String securityCode = getString3(LOCK_SECURITY_CODE_KEY + "_" + uid);
        MyLogger.ylog().i("getLockSecurityCode: " + uid);
        if (securityCode == null) {
            return null;
        }
        // The decoded bytes become a String in the platform default charset, which on Android is
        // UTF-8, matching the encoding step.
        return new String(Base64.decode(securityCode.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
    }


    /**
     * 删除保存的手机号码
     *
     * @param map
     * @param phone 电话号码
     */
    public Map<String, String> removePhoneEntry(Map<String, String> map, String phone) {
        // Removes the first key that matches the phone ignoring case, then stops at once, because
        // removing from a standard map inside a for-each loop makes the next step throw
        // ConcurrentModificationException. Keys must not be null, since equalsIgnoreCase is called
        // on them.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            if (key.equalsIgnoreCase(phone)) {
                map.remove(entry.getKey());
                break;
            }
        }

        // Trimming happens only at a size of exactly 3: the first entry in iteration order is
        // removed, which for a LinkedHashMap is the earliest inserted. Example: {a,b,c} with phone
        // "x" absent becomes {b,c}; four entries with a match go from 4 to 3 to 2.
        if (map.size() == MAX_ENTRY_COUNT) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                map.remove(key);
                break;
            }
        }

        return map;
    }

    //========================= names the callers use for the methods above =========================

    public static void setSmsCode(String account, String code) {
        saveSmsCode(account, code);
    }

    /**
     * The lock's auto-lock (auto close) delay.
     */
    public void saveAutoLockTime(int time, String deviceId) {
        saveAutoCloseDelayTime(time, deviceId);
    }

    public Map<String, String> getPhoneInfo(String uid) {
        return getSmartLockPhoneMap(uid);
    }

    public void savePhoneInfo(String uid, Map<String, String> phoneMap) {
        saveSmartLockPhoneMap(uid, phoneMap);
    }

    /**
     * Drops the entry of this name and keeps the map under MAX_ENTRY_COUNT entries.
     */
    public Map<String, String> limitData(Map<String, String> map, String name) {
        return removePhoneEntry(map, name);
    }

    public void saveSecurityCode(String securityCode, String uid) {
        saveLockSecurityCode(securityCode, uid);
    }

    private static final String LOCK_LATEST_UID_KEY = "lock_latest_uid";

    /**
     * Remembers the uid of the lock added last (AP bind of a lock that needs its time zone set).
     */
    public void saveUid(String uid) {
        // Stored under one key for the whole store, so each call replaces the uid saved before.
        SharedPreferencesUtil.putString(LOCK_LATEST_UID_KEY, uid);
    }

    /**
     * @return the uid saved by saveUid, or null
     */
    public String getLatestUid() {
        return getString3(LOCK_LATEST_UID_KEY);
    }

    public static long getReadLockUnsafeMsgLatestTime(String uid) {
        return getUnsafeLatestTime(uid);
    }

    //========================= names the lock screens use =========================

    public String getLockCode(String uid) {
        return getLockSecurityCode(uid);
    }

    /**
     * The app lock password is set and still inside its unlock window, so the lock's pages open
     * without the gesture check.
     */
    public static boolean isVerified() {
        // Only the stored password's length is checked; the time elapsed since savePasswordTime is
        // tested separately by isVerifyExpired.
        return isPasswordValid();
    }

    public static boolean isVerifyExpired() {
        return isPasswordTimedOut();
    }

    public static boolean isTemporaryPasswordMode() {
        return isPasswordValid();
    }

    public static boolean isGestureRequired() {
        return isPasswordTimedOut();
    }

    /**
     * Seconds of the last low battery notice the user dismissed for the device, 0 for none.
     */
    public static int getLowBatteryIgnoreTime(String deviceId) {
        // The device id fills the uid part of the low battery key, so this method and the two
        // below read and write the same entry as the notice methods.
        return getLowBatteryNotice(deviceId);
    }

    public static void saveLowBatteryIgnoreTime(String deviceId) {
        saveLowBatteryNotice(deviceId);
    }

    public static void resetLowBatteryIgnoreTime(String deviceId) {
        removeLowBatteryNotice(deviceId);
    }

    /**
     * Lock records (by messageId) the user already answered, so the answer buttons stay hidden.
     */
    public boolean isMessageRead(String messageId) {
        String readMessages = getString3(LOCK_READ_MESSAGES_KEY);
        // An empty message id never counts as read, and markMessageRead never stores one.
        if (TextUtils.isEmpty(readMessages) || TextUtils.isEmpty(messageId)) {
            return false;
        }
        // Ids are compared whole after splitting on commas, so "12" is not read merely because
        // "123" is.
        for (String id : readMessages.split(",")) {
            if (messageId.equals(id)) {
                return true;
            }
        }
        return false;
    }

    public void markMessageRead(String messageId) {
        if (TextUtils.isEmpty(messageId) || isMessageRead(messageId)) {
            return;
        }
        // Puts a comma only between ids, e.g. "m1" then "m1,m2"; the isMessageRead check above
        // keeps each id stored once.
        String readMessages = getString3(LOCK_READ_MESSAGES_KEY);
        SharedPreferencesUtil.putString(LOCK_READ_MESSAGES_KEY,
                TextUtils.isEmpty(readMessages) ? messageId : readMessages + "," + messageId);
    }
}
