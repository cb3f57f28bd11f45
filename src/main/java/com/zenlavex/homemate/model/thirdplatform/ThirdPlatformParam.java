/*
 * Gathers the keys as public static final strings, so code that builds a request takes each key
 * from one shared place and a typo becomes a compile error rather than a wrong key.
 */
package com.zenlavex.homemate.model.thirdplatform;

/**
 * Key names of the third-platform request JSON.
 */
public class ThirdPlatformParam {
    public static final String NAMESPACE = "namespace";
    public static final String REQUESTID = "requestId";
    public static final String VERSION = "version";
    public static final String REQUEST = "request";
    public static final String USERID = "userId";
    public static final String FAMILYID = "familyId";
    public static final String DEVICEID = "deviceId";
    public static final String LANGUAGE = "language";
    public static final String UID = "uid";
    public static final String ORDER = "order";
    /**
     * value1 to value4 carry the four values of a control command, next to the order key.
     */
    public static final String VALUE1 = "value1";
    public static final String VALUE2 = "value2";
    public static final String VALUE3 = "value3";
    public static final String VALUE4 = "value4";
    public static final String PREFIXID = "prefixId";
    /**
     * The plural key, distinct from PREFIXID; Authorization holds a prefixIds array.
     */
    public static final String PREFIXIDS = "prefixIds";
    public static final String EXTENSIONS = "extensions";
}
