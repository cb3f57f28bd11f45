/*
 * Writes DFU messages to android.util.Log at the level the method name gives. Each message goes
 * through String.valueOf, so a null message is logged as the text "null". The (boolean, String)
 * overloads forward to the matching ...If method, and trace and verbose both write at the verbose
 * level. error has neither a flag form nor a tag form.
 */
package dfulog;

import android.util.Log;

/**
 * Log of the DFU (OTA) code. The ...If forms log only when their flag is set; the ...WithTag
 * forms use the given tag instead of "DfuLog".
 */
public class DfuLog {

    /**
     * Tag used by every method that takes no tag argument.
     */
    private static final String TAG = "DfuLog";

    public static void trace(String msg) {
        // Same output as verbose: both log at the verbose level under this tag.
        Log.v(TAG, String.valueOf(msg));
    }

    public static void verbose(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    /**
     * Same as verboseIf; only the name differs.
     */
    public static void verbose(boolean enabled, String msg) {
        verboseIf(enabled, msg);
    }

    public static void verboseIf(boolean enabled, String msg) {
        if (enabled) {
            verbose(msg);
        }
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(boolean enabled, String msg) {
        debugIf(enabled, msg);
    }

    public static void debugIf(boolean enabled, String msg) {
        if (enabled) {
            debug(msg);
        }
    }

    /**
     * The tag is passed to Log as given, with no default for null.
     */
    public static void debugWithTag(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(boolean enabled, String msg) {
        infoIf(enabled, msg);
    }

    public static void infoIf(boolean enabled, String msg) {
        if (enabled) {
            info(msg);
        }
    }

    public static void infoWithTag(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void warn(boolean enabled, String msg) {
        warnIf(enabled, msg);
    }

    public static void warnIf(boolean enabled, String msg) {
        if (enabled) {
            warn(msg);
        }
    }

    public static void warnWithTag(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
