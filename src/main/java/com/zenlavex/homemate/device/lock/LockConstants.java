/*
 * Holds only static constants for lock handling: generations, modes, operation result and status
 * codes, limits, one JSON key name and help or product page addresses, with no methods or state.
 * Values repeat across groups (0, 1, 2, 30 and 100 each appear several times), so a number means
 * something only together with the response or field it came from, and a switch mixing constants
 * of different groups cannot tell them apart. HELP_URL_FORMAT takes one %s filled by String.format
 * with a language code, while P20_HELP_URL ends in "lang=" so the code is appended.
 * HUB_OFFLINE_INTERVAL works out to 1000*60*60*12 = 43,200,000, twelve hours if read as
 * milliseconds, well inside int range.
 */
package com.zenlavex.homemate.device.lock;

/**
 * 门锁常量。
 */
public class LockConstants {

    /**
     * 新门锁的编码。
     */
    /**
     * 一代锁
     */
    public static final int  FIRST_GEN_LOCK = 0;
    /**
     * 二代锁
     */
    public static final int  SECOND_GEN_LOCK = 1;
    /**
     * 三代锁
     */
    public static final int  THIRD_GEN_LOCK = 1;
    /**
     * 晚上模式
     */
    public static final int  NIGHT_MODE = 4;
    /**
     * 出差模式
     */
    public static final int  BUSINESS_TRIP_MODE = 8;
    /**
     * 分享管理
     */
    public static final int  SHARE_MANAGE = 24;
    /**
     * 远程开锁
     */
    public static final int  REMOTE_UNLOCK = 30;
    /**
     * 永久有效
     */
    public static final int  PERMANENT_VALID = 365;
    /**
     * hub未离线
     */
    public static final int  HUB_NOT_OFFLINE = -2;
    /**
     * 门锁掉网
     */
    public static final int  LOCK_OFFLINE = 1;
    /**
     * 授权发送给设备中
     */
    public static final int  AUTH_SENDING_TO_DEVICE = 25;
    /**
     * 远程验证完覆盖管理员配对场景
     */
    public static final int  REMOTE_VERIFY_OVERRIDE_ADMIN = 71;
    /**
     * 设置普通功能请求rsltpack为0时
     */
    public static final int  SET_NORMAL_FUNCTION_REQUEST = 100;
    /**
     * 设置管理密码时rsltpack为0
     */
    public static final int  SET_ADMIN_PASSWORD_REQUEST = 50;
    /**
     * 密码状态成功
     */
    public static final int PASSWORD_STATUS_SUCCESS = 1;
    /**
     * 临时授权未使用
     */
    public static final int TEMP_AUTH_UNUSED = 2;
    /**
     * 邀请码
     */
    public static final int INVITE_CODE = 100;
    /**
     * 添加管理密码
     */
    public static final int ADD_ADMIN_PASSWORD = 254;
    /**
     * 增加删除终身有效储存
     */
    public static final int ADD_DELETE_PERMANENT_STORAGE = 26;
    /**
     * 设置普通功能时候失败
     */
    public static final int SET_NORMAL_FUNCTION_FAILED = 30;
    /**
     * 设置分享密码请求rsltpack为1
     */
    public static final int SET_SHARE_PASSWORD_REQUEST = 101;
    /**
     * 分享密码给对方
     */
    public static final int SHARE_PASSWORD_TO_OTHER = 104;
    /**
     * 对方添加分享密码返回
     */
    public static final int OTHER_ADD_SHARE_PASSWORD_RESPONSE = 51;
    /**
     * 分享密码达到最大值
     */
    public static final int SHARE_PASSWORD_MAX = 55;
    /**
     * 本地普通密码
     */
    public static final int LOCAL_NORMAL_PASSWORD = 0;
    /**
     * 普通密码分享的次数达到上限
     */
    public static final int NORMAL_PASSWORD_SHARE_LIMIT = 1;


    /**
     * Json key 的类型
     */
    public static final String TYPE_KEY = "type";

    /**
     * 锁的帮助界面
     */
    public static final String HELP_URL_FORMAT = "http://app.vendor.example/html/access/help_lock.html?lang=%s";

    /**
     * 家客之家的帮助界面
     */
    public static final String P20_HELP_URL = "https://help.vendor.example/help/tag/P20/?lang=";
    /**
     * 门锁209 The lock_help_url_209.
     */
    public static final String PRODUCT_DETAIL_URL_209 = "https://www.vendor.example/mobile/cn/support/productDetail?id=209&qrCodeNo=802";

    /**
     * 门锁208 The lock_help_url_208.
     */
    public static final String PRODUCT_DETAIL_URL_208 = "https://www.vendor.example/mobile/cn/support/productDetail?id=208&qrCodeNo=794";


    /**老code -------------------------------*/
    /**
     * 设置普通功能成功
     */
    public static final int SET_NORMAL_FUNCTION_SUCCESS = 0;
    /**
     * 删除指纹成功
     */
    public static final int DELETE_FINGERPRINT_SUCCESS = 1;
    /**
     * 管理指纹存在
     */
    public static final int ADMIN_FINGERPRINT_EXISTS = 2;
    /**
     * 删除单个密码和管理密码,成功
     */
    public static final int DELETE_PASSWORD_SUCCESS = 1;
    /**
     * 添加管理密码的时候,不是8个0
     */
    public static final int ADMIN_PASSWORD_NOT_DEFAULT = 0;
    /**
     * 普通功能成功
     */
    public static final int NORMAL_FUNCTION_SUCCESS = 0;
    /**
     * 添加单个密码,成功
     */
    public static final int ADD_PASSWORD_SUCCESS = 1;
    /**
     * 管理密码达到最大值
     */
    public static final int ADMIN_PASSWORD_MAX = 2;
    /**
     * 添加管理密码时候成功
     */
    public static final int ADD_ADMIN_PASSWORD_SUCCESS = 3;
    /**
     * 设置成功
     */
    public static final int SET_SUCCESS = 1;
    /**
     * 设置失败
     */
    public static final int SET_FAILED = 0;
    /**
     * 远程失败
     */
    public static final int REMOTE_FAILED = 10;
    /**
     * 远程不支持
     */
    public static final int REMOTE_NOT_SUPPORTED = 11;
    /**
     * 离线
     */
    public static final int OFFLINE = 12;
    /**
     * 离线.
     */
    public static final transient int STATUS_OFFLINE = 0;
    /**
     * 添加单个密码成功.
     */
    public static final transient int STATUS_ADD_PASSWORD_SUCCESS = 1;
    /**
     * 添加管理密码达到最大值.
     */
    public static final transient int STATUS_ADMIN_PASSWORD_MAX = 2;

    /**
     * 添加管理密码成功.
     */
    public static final transient int STATUS_ADD_ADMIN_PASSWORD_SUCCESS = 3;


    /**
     * 两步验证 已经被同意
     */
    public static final int TWO_STEP_AGREED = 10;

    /**
     * 两步验证 失败
     */
    public static final int TWO_STEP_FAILED = 11;


    /**
     * 普通功能失败.
     */
    public static final int NORMAL_FUNCTION_FAILED = 12;
    /**
     * 无效
     */
    public static final int INVALID = 65535;
    /**
     * 远程设置成功.
     */
    public static final int REMOTE_SET_SUCCESS = 0;
    /**
     * 远程设置失败.
     */
    public static final int REMOTE_SET_FAILED = 1;
    /**
     * 不支持远程设置.
     */
    public static final int REMOTE_SET_NOT_SUPPORTED = 2;
    /**
     * 创建成功
     */
    public static final int CREATE_SUCCESS = 0;

    /**
     * Bare ordinal 1 with no description in this class; it equals LEVEL_ONE and several result
     * codes by value, so keep it to the field that uses states.
     */
    public static final int STATE_ONE = 1;

    /**
     * Bare ordinal 2, equal by value to LEVEL_TWO, ADMIN_PASSWORD_MAX and
     * STATUS_ADMIN_PASSWORD_MAX.
     */
    public static final int STATE_TWO = 2;

    /**
     * LEVEL_ONE to LEVEL_THREE run 1, 2, 3 in order, so levels compare numerically: LEVEL_THREE >
     * LEVEL_TWO > LEVEL_ONE.
     */
    public static final int LEVEL_ONE = 1;

    /**
     * Second level, value 2, between LEVEL_ONE and LEVEL_THREE.
     */
    public static final int LEVEL_TWO = 2;

    /**
     * Highest level defined here, value 3, equal by value to ADD_ADMIN_PASSWORD_SUCCESS.
     */
    public static final int LEVEL_THREE = 3;


    /**删除设备*/
    public static final int DELETE_DEVICE = 0;

    /**两步验证设置成功*/
    public static final int TWO_STEP_SET_SUCCESS = 1;

    /**hub掉线*/
    public static final int HUB_OFFLINE_INTERVAL = 1000*60*60*12;

    /**
     * 14天内有过wifi连接
     */
    public static final int WIFI_CONNECTED_IN_14_DAYS = 0;

    /*
     hub在线
     */
    public static final int HUB_ONLINE = 1;
    /*
    wifi openapi
     */
    public static final int WIFI_OPEN_API = 2;

    /*
    wifi ca key
     */
    public static final int WIFI_CA_KEY = 3;

    /*
    面容
     */
    public static final int FACE = 4;

    /*
    走马灯施放时间
     */
    public static final int MARQUEE_TIME = 128;

}
