package com.zenlavex.homemate.util;

/**
 * 提供对浮点数(float)比较的增强功能
 */

public class FloatUtils {

    // 定义误差精度
    private static final float EPSILON_FLOAT = 0.0000001f;

    /**
     * 比较两个整型的大小。
     *
     * @return 前者小于后者, 返回 -1, 反之返回 1, 相等返回 0
     */
    public static int compareInts(int f1, int f2) {
        if (f1 < f2) return -1;
        if (f1 == f2) return 0;
        return 1;
    }

    /**
     * double类型的比较大小
     */
    public static boolean isDoubleEqual(double a, double b) {
        // Uses an absolute tolerance of 1e-7 from the float constant. NaN is never equal to
        // anything, itself included.
        double epsilon = EPSILON_FLOAT; // 精度范围
        if (Math.abs(a - b) < epsilon) { // 差值小于精度则认为相等
            return true;
        } else {
            return false;
        }
    }

    /**
     * 比较两个浮点数的大小。
     *
     * @return 两者相等返回 true, 反之返回 false
     */
    public static boolean isFloatEqual(float f1, float f2) {
            // Float spacing near 1.0 is about 1.2e-7, so for magnitudes of 1 and above this check
            // is effectively exact equality.
            return Math.abs(f1 - f2) < EPSILON_FLOAT;
    }
}
