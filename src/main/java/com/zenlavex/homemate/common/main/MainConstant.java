/*
 * Integer constants for the main screen's delayed handler messages. MsgWhat holds the message
 * codes, and MsgDelayTime holds delays whose names mirror the codes they pair with. The constants
 * are static final, so they are read as MainConstant.MsgWhat.X without any instance.
 */
package com.zenlavex.homemate.common.main;

public class MainConstant {


    /**
     * The ad and location-automation delays share 1500, so those two messages fall due together
     * when posted at the same moment.
     */
    public class MsgDelayTime {
        /**
         * 刷新数据延迟时间.
         */
        public static final int DELAY_REFRESH_DATA = 200;
        /**
         * 网关解绑弹框延迟时间.
         */
        public static final int CHECK_UNBIND_DEVICE = 800;
        /**
         * 广告弹框延迟时间.
         */
        public static final int GET_AD_INFO = 1500;
        /**
         * 定位弹窗延迟时间.
         */
        public static final int CHECK_LOCATION_AUTOMATION = 1500;
    }


    /**
     * Codes run 1 to 6 with no repeats, so a handler can switch on them; a new code needs an
     * unused value.
     */
    public class MsgWhat {
        /**
         * 检查App是否可更新.
         */
        public static final int CHECK_APP_UPGRADE = 1;

        /**
         * 延时刷新数据.
         */
        public static final int DELAY_REFRESH_DATA = 2;

        /**
         * 获取广告弹框数据.
         */
        public static final int GET_AD_INFO = 3;

        /**
         * 获取网关解绑数据.
         */
        public static final int CHECK_UNBIND_DEVICE = 4;

        /**
         * 搜索网关弹框消失
         */
        public static final int DISMISS_SEARCH_HUB_DIALOG = 5;

        /**
         * 检查定位情景联动
         */
        public static final int CHECK_LOCATION_AUTOMATION = 6;
    }


}
