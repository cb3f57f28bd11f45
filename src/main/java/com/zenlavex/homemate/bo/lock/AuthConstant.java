/*
 * Int codes that tell a random password apart from a custom password.
 */
package com.zenlavex.homemate.bo.lock;

public class AuthConstant {

    /**
     * 随机密码
     */
    public static final int RANDOM_PASSWORD = 0;
    /**
     * 自定义密码
     */
    public static final int CUSTOM_PASSWORD = 1;
}
