package com.zenlavex.homemate.common;

/**
 * The platforms a user can sign in with (third-party login).
 */
public enum SHARE_MEDIA {
    WEIXIN, QQ, SINA
}
