package app.util3;

import android.util.Log;

/**
 * Tagged log lines of the network-config and util3 code; off in release builds through
 * {@link #enabled}.
 */
public class AppLogger {

    public static volatile boolean enabled = true;

    public static void info(String tag, String message) {
        if (enabled) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void error(String tag, String message) {
        if (enabled) {
            Log.e(tag, String.valueOf(message));
        }
    }
}
