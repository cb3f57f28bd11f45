/*
 * Builds DeviceSdkNullPointerException messages, e.g. String.class and "start" give "null pointer
 * in java.lang.String in calling method start"; a null method name prints as null.
 */
package com.velravik.sdk.device.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 异常工具类
 */

public class ExceptionUtil {
    public static DeviceSdkNullPointerException getNullException(@NonNull Class clazz,@Nullable String callMethodName) {
        return new DeviceSdkNullPointerException("null pointer in " + clazz.getName() + " in calling method " + callMethodName);
    }
}
