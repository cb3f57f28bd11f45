/*
 * Detects notched screens on several vendor builds and reads the notch size, using reflection on
 * vendor classes or a system feature flag. Each probe turns a missing class, a missing method or a
 * failed call into a logged default instead of an exception, so callers such as
 * Utils.getTotalHeight can call all of them on any device.
 */
package com.velravik.player;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

public class PhoneNotchUtil {
    /**
     * Bit flag handed to FtFeature.isFeatureSupport to ask whether the screen has a notch.
     */
    public final static int NOTCH_IN_SCREEN_VOIO = 0x00000020;//是否有凹槽
    public final static int ROUNDED_IN_SCREEN_VOIO = 0x00000008;//是否有圆角

    /**
     * 获取刘海尺寸及位置
     * 0：刘海的宽
     * 1：刘海的高
     */
    public static int[] getNotchSize(Context context) {
        // The default {width, height} of {0, 0} is what callers get on a device without the vendor
        // class.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // The Class object is passed as the receiver; a failing invoke or a wrong result type
            // in the cast ends in a catch and leaves the default.
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        } finally {
            // Returning from finally means the method always yields ret and discards any throwable
            // not caught above, Errors included.
            return ret;
        }
    }

    public static boolean hasNotchInOppo(Context context) {
        // Plain PackageManager feature check with no reflection; it is false wherever the feature
        // is not declared.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * vivo 判断是否有刘海屏
     */
    public static boolean hasNotchInScreenAtVoio(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // The cast unboxes the Boolean result; only the notch flag is queried, never the
            // rounded-corner flag.
            ret = (boolean) get.invoke(FtFeature, NOTCH_IN_SCREEN_VOIO);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }

    /**
     * 华为 是否有凹槽
     */
    public static boolean hasNotchInScreenInEmui(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }
}
