package com.zenlavex.homemate.util;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Reaches optional classes by name (e.g. the FCM push presenter, present only in some builds).
 * Every failure, including a missing class, is logged and gives null.
 */
public class ReflectUtil {

    /**
     * Creates className with the constructor taking parameterTypes.
     */
    public static Object newInstance(String className, Class<?>[] parameterTypes, Object[] args) {
        try {
            Class<?> clazz = Class.forName(className);
            Constructor<?> constructor = clazz.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (Throwable e) {
            MyLogger.kLog().w("Fail to create " + className + ":" + e);
            return null;
        }
    }

    /**
     * Same as newInstance.
     */
    public static Object createObject(String className, Class<?>[] parameterTypes, Object[] args) {
        return newInstance(className, parameterTypes, args);
    }

    /**
     * Calls the public no-argument method methodName on target; a null target does nothing.
     */
    public static Object invokeMethod(Object target, String methodName) {
        if (target == null) {
            return null;
        }
        try {
            Method method = target.getClass().getMethod(methodName);
            return method.invoke(target);
        } catch (Throwable e) {
            MyLogger.kLog().w("Fail to invoke " + methodName + ":" + e);
            return null;
        }
    }
}
