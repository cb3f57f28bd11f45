/*
 * Debounces clicks through one static timestamp that isFastClick and isFastClickWithin share: each
 * check stores the current time, so a call counts as fast only when it comes within the window
 * after the previous call of either method.
 */
package com.zenlavex.homemate.util;

/**
 * 快速点击
 */
public class ClickUtil {

    // 单击间隔
    private static final long CLICK_INTERVAL = 500;
    private static long lastClickTime;

    public synchronized static void resetClickTime() {
        lastClickTime = 0;
    }

    public static boolean isFastClick() {
        long mills = System.currentTimeMillis();
        long intervalTime = mills - lastClickTime;
        // Both bounds are strict, so calls 0 ms or 500 ms apart are not fast, and after
        // resetClickTime the next call is not fast.
        boolean result = (0L < intervalTime && intervalTime < CLICK_INTERVAL);
        lastClickTime = mills;
        return result;
    }

    public static boolean isFastClickWithin(int mills) {
        long currentMs = System.currentTimeMillis();
        long intervalTime = currentMs - lastClickTime;
        boolean result = (0L < intervalTime && intervalTime < mills);
        lastClickTime = currentMs;
        return result;
    }
}
