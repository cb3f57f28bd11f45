// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan / com.ali.auth, vendor repo, not served): common switches.
package com.alibaba.baichuan.trade.common;

public class AlibcTradeCommon {
    private static volatile boolean debug;

    public static void turnOnDebug() {
        debug = true;
    }

    public static void turnOffDebug() {
        debug = false;
    }

    public static boolean isDebug() {
        return debug;
    }
}
