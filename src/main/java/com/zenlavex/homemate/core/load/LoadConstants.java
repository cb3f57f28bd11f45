/*
 * Holds the shared constants of the loading code: broadcast extra keys, the default callback type,
 * the first page index, limits on load attempts and retries, timeouts in milliseconds, and the
 * separator used to build update-time keys.
 */
package com.zenlavex.homemate.core.load;

/**
 * @ClassName LoadConstants
 * @Description 作用描述:所有加载逻辑的通用常量
 */
public class LoadConstants {

    public class BroadcastKeys {
        public final static String KEY_UID = "uid";
        public final static String KEY_TABLE_NAME = "tableName";
        public final static String KEY_RESULT = "result";
        public final static String KEY_NONE_UPDATE = "noneUpdate";
        public final static String KEY_CALL_BACK_TYPE = "callBackType";
    }

    public class CallbackTypes {
        public static final int TYPE_DEFAULT = 1;
    }

    /**
     * 分页查询的起始页
     */
    public static final int PAGE_START_INDEX = 1;

    /**
     * Equals CallbackTypes.TYPE_DEFAULT, so both give 1.
     */
    public static final int DEFAULT_LOAD_TYPE = CallbackTypes.TYPE_DEFAULT;

    public static final int PROCESS_ONE = 1;

    /**
     * 最大load三次
     */
    public static final int MAX_LOAD_TIMES = 3;

    /**
     * 最大的重试次数
     */
    public static final int MAX_RETRY_COUNT = 3;

    /**
     * 加载超时时间
     */
    public static final int LOAD_TIMEOUT_MS = 90 * 1000;

    /**
     * 查询服务器的超时时间
     */
    public static final int SERVER_TIMEOUT_MS = 30 * 1000;

    /**
     * 加载页后没有处理完成的超时时间
     */
    public static final int PAGE_TIMEOUT_MS = 3 * 1000;

    /**
     * Joins the non-empty parts in LoadTarget.getUpdateTimeKey; for example, family f1 and table
     * t1 become f1_t1.
     */
    public static final String KEY_SEPARATOR = "_";

}
