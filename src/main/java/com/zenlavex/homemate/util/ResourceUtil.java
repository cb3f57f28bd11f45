package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.common.ViHomeProApp;

import java.security.SecureRandom;

/**
 * Base of the status-text helpers: strings from the app's resources, and the random strings the
 * signed requests carry.
 */
public class ResourceUtil {

    /** The application context; status-text subclasses read their resources from it (both names). */
    protected static Context appContext = ViHomeProApp.getAppContext();
    protected static Context context = appContext;

    private static final char[] RANDOM_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private static final int RANDOM_LENGTH = 32;
    private static final SecureRandom RANDOM = new SecureRandom();

    private static Context appContext() {
        if (appContext == null) {
            appContext = ViHomeProApp.getAppContext();
            context = appContext;
        }
        return appContext;
    }

    public static String getString(int resId) {
        return appContext().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return appContext().getString(resId, formatArgs);
    }

    /** 32 random letters and digits: the "random" of a signed request, new for each request. */
    public static String getRandomString() {
        StringBuilder sb = new StringBuilder(RANDOM_LENGTH);
        for (int i = 0; i < RANDOM_LENGTH; i++) {
            sb.append(RANDOM_CHARS[RANDOM.nextInt(RANDOM_CHARS.length)]);
        }
        return sb.toString();
    }

    public static String generateRandom() {
        return getRandomString();
    }

    public static String createRandom() {
        return getRandomString();
    }

    public static String randomString() {
        return getRandomString();
    }

    public static String createRequestId() {
        return getRandomString();
    }

    public static String generateId() {
        return getRandomString();
    }
}
