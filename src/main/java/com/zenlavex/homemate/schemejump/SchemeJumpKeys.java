/*
 * Shared deep-link constants: the intent extra that carries the URI, the query parameter names
 * read from it, the origin codes DeepLinkHandler dispatches on, and a mutable static URI slot.
 */
package com.zenlavex.homemate.schemejump;

import android.net.Uri;

/**
 * DeepLink跳转相关的常量定义类
 */
public class SchemeJumpKeys {
    // Intent传递参数的key
    public static final String SCHEME_URI = "scheme_uri";

    // Uri参数的key
    public static final String ORIGIN = "origin";
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String CLIENT_ID = "clientId";
    public static final String FAMILY_ID = "familyId";
    public static final String USER_ID = "userId";
    public static final String QR_CODE_NO = "qrCodeNo";
    public static final String DEVICE_ID = "deviceId";

    // Uri参数的类型
    public static final int TYPE_QR_CODE = 1;
    /**
     * The origin parameter is parsed as an int and compared with these two values. Any other
     * number leads to no action.
     */
    public static final int TYPE_DEVICE = 2;

    // 静态保存的Uri
    public static Uri pendingUri = null;
}
