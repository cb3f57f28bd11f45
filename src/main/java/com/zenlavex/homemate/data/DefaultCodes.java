package com.zenlavex.homemate.data;

/**
 * 默认值
 */
public class DefaultCodes {

    /**
     * 通用默认值(映射为int 值 0 )
     */
    public static final int DEFAULT_CODE = 0;

}
