/*
 * Stores a single boolean flag under one key through the inherited putBoolean and getBoolean
 * helpers; saving always writes true.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.common.lib.sharedPreferences.BaseCache;

/**
 * 大拿是否初始化标志缓存
 */

public class VelravikInitCache extends BaseCache {

    /** 大拿初始化标志 */
    private static final String VELRAVIK_INIT_FLAG = "velravik_init_flag";


    /**
     * 保存大拿初始化标志
     */
    public static void saveVelravikInitFlag(){
        putBoolean(VELRAVIK_INIT_FLAG, true);
    }

    /**
     * 获取大拿初始化标志
     *
     * @return true 已经初始化， false 未初始化
     */
    public static boolean getVelravikInitFlag(){
        return getBoolean(VELRAVIK_INIT_FLAG);
    }

}
