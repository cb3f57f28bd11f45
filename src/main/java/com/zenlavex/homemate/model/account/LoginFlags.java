package com.zenlavex.homemate.model.account;

/**
 * 登录密码使用的flag
 *
 */
public class LoginFlags {
    /**
     * 用邮箱登录
     */
    public static final int FLAG_EMAIL = 0x06;

    /**
     * 用手机登录
     */
    public static final int FLAG_PHONE = 0x08;

    /**
     * 第三方平台登录
     */
    public static final int FLAG_THIRD_PARTY = 0x10;
}
