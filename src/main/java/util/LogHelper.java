/*
 * Sends communication log messages to MyLogger.commLog().i through reflection, so this class holds
 * no direct reference to the logger class. The four public log methods behave the same way: each
 * ignores its first argument and logs only the second.
 */
package util;

import android.content.Context;

import java.lang.reflect.Method;

public class LogHelper {
    public static void logCommDetail(String s, String s_1) {
        logCommInfo(s_1);
    }

    public static void logCommTrace(String s, String s_1) {
        logCommInfo(s_1);
    }

    public static void logCommNote(String s, String s_1) {
        logCommInfo(s_1);
    }

    public static void logComm(String s, String s_1) {
        logCommInfo(s_1);
    }

    // MyLogger is looked up by reflection
    private static void logCommInfo(String s) {
        // If the lookup or the call fails, for example because the class is absent at run time,
        // the exception is printed and the message is dropped.
        try {
            Class<?> myLoggerClass = Class.forName("com.zenlavex.homemate.common.lib.log.MyLogger");
            Method commLogMethod = myLoggerClass.getMethod("commLog");
            Object commLogInstance = commLogMethod.invoke(null);
            Method infoMethod = myLoggerClass.getMethod("i", Object.class);
            infoMethod.invoke(commLogInstance, s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void placeholderInit(Context ctx, String info, int side) {
    }

    public static void placeholderStart(Context ctx, String info, int side) {
    }

    public static void placeholderStop(Context ctx, String info, int side) {
    }

    public static void placeholderReset(Context ctx, String info, int side) {
    }
}
