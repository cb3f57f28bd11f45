/*
 * Shared constants for door lock features. They cover list filters, event report flags,
 * authorization modes and statuses, user ID ranges, unlock modes and types, battery and security
 * levels, door and lock states, and authorization time limits.
 */
package com.zenlavex.homemate.device.lock;

public class LockConstant {

    /**
     * Filter values for which lock records to list; TYPE is the key such a value is stored under.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_ABNORMAL = 1;
    public static final String TYPE = "type";
    /**
     * 联网报警标识
     */
    public static final int REPORT_FLAG_RESET = 0x0A;
    /**
     * 临时授权添加到达标识
     */
    public static final int REPORT_FLAG_AUTH_ARRIVED = 0x0B;
    /**
     * 临时授权取消标识
     */
    public static final int REPORT_FLAG_AUTH_CANCELED = 0x0C;
    /**
     * 授权方式：0-重复，1-单次
     */
    public static final int AUTH_MODE_REPEATEDLY = 0;
    /**
     * Single-use authorization, as against the repeating mode 0 above.
     */
    public static final int AUTH_MODE_ONCE = 1;

    /**
     * 实际有效期
     * 0-未超过有效期
     * 1-已超过有效期
     * 2-超过最大次数
     * 3-手动取消
     */
    public static final transient int AUTHORIZE_STATUS_NORMAL = 0;
    /**
     * The status values follow the list in the comment above: overdue 1, maximum uses exceeded 2,
     * manually canceled 3.
     */
    public static final transient int AUTHORIZE_STATUS_OVERDUE = 1;
    public static final transient int AUTHORIZE_STATUS_EXCEEDED_MAXIMUM = 2;
    public static final transient int AUTHORIZE_STATUS_MANUAL_CANCELED = 3;

    /**
     * Door users take IDs 1 to 25 and temporary users 26 to 30, so the two ranges touch without
     * overlapping.
     */
    public static final int DOOR_USER_ID_MIN = 1;
    public static final int DOOR_USER_ID_MAX = 25;
    public static final int TEMPORARY_USER_ID_MIN = 26;
    public static final int TEMPORARY_USER_ID_MAX = 30;

    /**
     * Negative, so a custom validity can never be confused with the hour counts 1, 4, 8 and 24
     * defined below.
     */
    public static final int AUTH_VALIDITY_CUSTOM = -2;


    /**
     * Unlock modes: ordinary, authorization password and coercion.
     */
    public static final int UNLOCK_MODE_COMMON = 0;
    public static final int UNLOCK_MODE_AUTH_PASSWORD = 1;
    public static final int UNLOCK_MODE_COERCION = 2;

    /**
     * Unlock types: fingerprint, password and card.
     */
    public static final int UNLOCK_TYPE_FINGERPRINT = 1;
    public static final int UNLOCK_TYPE_PASSWORD = 2;
    public static final int UNLOCK_TYPE_CARD = 3;


    public static final int LOCK_BATTERY_STATUS_LOW = 0;
    public static final int LOCK_BATTERY_STATUS_MIDDLE = 1;
    public static final int LOCK_BATTERY_STATUS_HIGH = 2;

    public static final int BLE_LOCK_SECURITY_STATE_SAFE = 0;
    public static final int BLE_LOCK_SECURITY_STATE_WARN = 1;
    public static final int BLE_LOCK_SECURITY_STATE_DANGER = 2;

    public static final int ALARM_AUTHORITED_ID = 0XFFFF;

    //event report type
    public static final int LOCK_EVENT_REPORT_ALARM = 0X0A;
    /**
     * These event report codes hold the same values 0x0A to 0x0C as the REPORT_FLAG constants
     * above.
     */
    public static final int LOCK_EVENT_REPORT_ADDED_AUTHORIZED = 0X0B;
    public static final int LOCK_EVENT_REPORT_CANCELED_AUTHORIZED = 0X0C;

    /**
     * Each value is the validity length in hours.
     */
    public static final int AUTH_VALIDITY_1_HOUR = 1;
    public static final int AUTH_VALIDITY_4_HOUR = 4;
    public static final int AUTH_VALIDITY_8_HOUR = 8;
    public static final int AUTH_VALIDITY_24_HOUR = 24;


    /**
     * Several groups below reuse 0, 1 and 2, so a raw value only has meaning next to the state
     * field it is compared with.
     */
    public static final int LOCK_STATUS_NOT_REVERSE = 0; //未反锁
    public static final int LOCK_STATUS_REVERSED = 1; //已反锁
    public static final int DOOR_STATUS_OPEN = 0; //开门
    public static final int DOOR_STATUS_CLOSE = 1; //关门
    public static final int LOCK_STATUS_NOT_FULLY_LOCKED = 0; //未闭合
    public static final int LOCK_STATUS_LOCKED = 1; //已闭合
    public static final int LOCK_STATUS_NOT_LOCKED = 2; //未锁门
    public static final int LOCK_PROTECT_MODE_DISABLE = 0; //反锁解锁
    public static final int LOCK_PROTECT_MODE_ENABLE = 1; //反锁开锁保护已开启（反锁状态下不可开锁，从室内普通解锁）

    /**
     * Upper limit, in days, for an authorization period.
     */
    public static final int AUTH_MAX_DAYS = 30;
    /**
     * Format string whose %s placeholder takes a language code.
     */
    public static final String URL_LOCK_HELP = "http://homemate.example/html/access/help_lock.html?lang=%s";
}
