package com.zenlavex.homemate.util;

import com.zenlavex.homemate.data.AppConfig2;

/**
 * 家庭地图工具类
 */
public class FamilyMapUtil {

    /**
     * 是否支持家庭地图页面
     * The map page serves a Chinese-language app in online mode, as the other pages that open it check.
     */
    public static boolean isMapSupported() {
        return CommonUtil2.isChinese() && AppConfig2.isOnlineMode();
    }
}
