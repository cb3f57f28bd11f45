package com.velravik.video.jni;

/**
 * Native device-session layer of the Velravik SDK; only its debug switch is used by the app.
 */
public class DanaDevSession {

    private static boolean debug;

    /** true selects the development environment, false production. */
    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }
}
