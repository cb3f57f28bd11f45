package com.zenlavex.homemate.device.lock;

/**
 * The paramIds of Lock.	门锁参数id
 */
public class LockParamIds {
    /**
     * 不合法的
     */
    public static final int PARAM_ILLEGAL = 5;
    /**
     * 直接布防
     */
    public static final int PARAM_DIRECT_ARM = 6;
    /**
     * 冷晚上
     */
    public static final int PARAM_NIGHT = 12;
    /**
     * 软件升级完的状态
     */
    public static final int PARAM_UPGRADE_STATUS = 15;
    /**
     * 电量
     */
    public static final int PARAM_BATTERY = 16;
    /**
     * 等级
     */
    public static final int PARAM_LEVEL = 17;
    /**
     * 布防
     */
    public static final int PARAM_ARM = 18;
    /**
     * zigbee版本
     */
    public static final int PARAM_ZIGBEE_VERSION = 19;
    /**
     * 本地(抬起执行开锁)
     */
    public static final int PARAM_LOCAL_LIFT_UNLOCK = 20;
    /**
     * 远程(抬起执行开锁)
     */
    public static final int PARAM_REMOTE_LIFT_UNLOCK = 21;
    /**
     * 远程布防
     */
    public static final int PARAM_REMOTE_ARM = 22;
    /**
     * 多语音
     */
    public static final int PARAM_MULTI_LANGUAGE = 23;
    /**
     * 自动上锁
     */
    public static final int PARAM_AUTO_LOCK = 24;
    /**
     * 闭锁提醒
     */
    public static final int PARAM_LOCK_REMIND = 25;
    /**
     * 增加删除终身,失效,错误密码的总个数
     */
    public static final int PARAM_PASSWORD_TOTAL = 26;
    /**
     * 增加删除终身,失效,错误密码的累计个数
     */
    public static final int PARAM_PASSWORD_ACCUMULATED = 27;
    /**
     * 达到最大值
     */
    public static final int PARAM_MAX_REACHED = 28;
    /**
     * 门限位值
     */
    public static final int PARAM_DOOR_LIMIT = 29;
}
