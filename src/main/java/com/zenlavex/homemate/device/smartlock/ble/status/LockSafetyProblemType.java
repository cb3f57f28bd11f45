/*
 * Integer codes for lock safety problems, in three bands: warnings 0 to 4, dangers 5 to 10, and
 * the non-problem codes -2 (normal) and -3. The two static predicates classify a code by comparing
 * it against each constant in turn, not by range, so a new code has to be added to each predicate
 * that should include it.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

/**
 * 门锁安全问题类型.
 */

public class LockSafetyProblemType {
    /**
     * Ember hub离线
     */
    public static final int LOCK_PROBLEM_WARN_HUB_OFFLINE = 0;
    /**
     * Ember hub离线并且门锁未连接
     */
    public static final int LOCK_PROBLEM_WARN_HUB_OFFLINE_LOCK_OFFLINE = 1;
    /**
     * Ember hub在线门锁未连接
     */
    public static final int LOCK_PROBLEM_WARN_HUB_ONLINE_LOCK_OFFLINE = 2;
    /**
     * 电量低
     */
    public static final int LOCK_PROBLEM_WARN_LOW_BATTERY = 3;
    /**
     * 门锁未上锁
     */
    public static final int LOCK_PROBLEM_WARN_LOCK_STATUE_UNLOCK = 4;

    /**
     * 连续多次开锁失败
     */
    public static final int LOCK_PROBLEM_DANGER_UNLOCK_WRONG_MANY_TIMES = 5;
    /**
     * 反锁后物理钥匙开锁
     */
    public static final int LOCK_PROBLEM_DANGER_UNLOCK_BY_KEY = 6;
    /**
     * 反锁后密码开锁
     */
    public static final int LOCK_PROBLEM_DANGER_URGENT_PASSWORD_UNLOCK = 7;
    /**
     * 反锁后指纹开锁
     */
    public static final int LOCK_PROBLEM_DANGER_URGENT_FINGERPRINT_UNLOCK = 8;
    /**
     * 保姆锁保护期开锁
     */
    public static final int LOCK_PROBLEM_DANGER_UNLOCK_ON_PROTECTING = 9;
    /**
     * 强制开锁
     */
    public static final int LOCK_PROBLEM_DANGER_FORCE_UNLOCK = 10;

    /**
     * 正常
     */
    public static final int LOCK_PROBLEM_NORMAL = -2;

    /**
     * 非问题
     */
    public static final int LOCK_PROBLEM_SAFTY = -3;


    /**
     * 是否危险问题
     */
    public static boolean isDanger(int lockType) {
        // True only for codes 5 through 10. The warning codes, the negative codes and any unknown
        // value give false.
        return lockType == LOCK_PROBLEM_DANGER_UNLOCK_WRONG_MANY_TIMES
                || lockType == LOCK_PROBLEM_DANGER_UNLOCK_BY_KEY
                || lockType == LOCK_PROBLEM_DANGER_URGENT_PASSWORD_UNLOCK
                || lockType == LOCK_PROBLEM_DANGER_URGENT_FINGERPRINT_UNLOCK
                || lockType == LOCK_PROBLEM_DANGER_UNLOCK_ON_PROTECTING
                || lockType == LOCK_PROBLEM_DANGER_FORCE_UNLOCK;
    }

    /**
     * 是否危险问题和预警问题
     */
    public static boolean isWarnAndDanger(int lockType) {
        // True for every code from 0 through 10, that is, all warnings plus all dangers.
        // LOCK_PROBLEM_NORMAL, LOCK_PROBLEM_SAFTY and any unlisted value give false.
        return lockType == LOCK_PROBLEM_DANGER_UNLOCK_WRONG_MANY_TIMES
                || lockType == LOCK_PROBLEM_DANGER_UNLOCK_BY_KEY
                || lockType == LOCK_PROBLEM_DANGER_URGENT_PASSWORD_UNLOCK
                || lockType == LOCK_PROBLEM_DANGER_URGENT_FINGERPRINT_UNLOCK
                || lockType == LOCK_PROBLEM_DANGER_UNLOCK_ON_PROTECTING
                || lockType == LOCK_PROBLEM_DANGER_FORCE_UNLOCK
                || lockType == LOCK_PROBLEM_WARN_HUB_OFFLINE
                || lockType == LOCK_PROBLEM_WARN_HUB_OFFLINE_LOCK_OFFLINE
                || lockType == LOCK_PROBLEM_WARN_HUB_ONLINE_LOCK_OFFLINE
                || lockType == LOCK_PROBLEM_WARN_LOW_BATTERY
                || lockType == LOCK_PROBLEM_WARN_LOCK_STATUE_UNLOCK;
    }
}
