/*
 * Holds integer codes for curtain actions (percentage, open, close) and for the network state
 * (normal, or not on China Telecom).
 */
package com.zenlavex.homemate.device;

public class DeviceConstant {

    public class CurtainActionType {
        /**
         * 百分比控制窗帘
         */
        public static final int PRECENT = 0;
        /**
         * 打开窗帘
         */
        public static final int OPEN = 1;
        /**
         * 关闭窗帘
         */
        public static final int CLOSE = 2;
    }

    public class NetState {
        /**
         * 正常
         */
        public static final int NORMAL = 0;
        /**
         * 非中国电信
         */
        public static final int NOT_CHINATELECOM_NET = 1;
    }

}
