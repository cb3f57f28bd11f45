package debug;

import android.util.Log;

/**
 * A wrapper around normal logging.
 */
public class DebugLog {

    public static boolean debugEnabled;
    public static boolean verboseEnabled;
    public static boolean infoEnabled;



    /**
     * Logs the message at debug level; the given tag is not used.
     */
    @Deprecated
    public static void logDebug(String tag, String message) {
        // Always logs under the fixed tag "ContentValues", whatever tag the caller passes.
        Log.d("ContentValues", message);
    }

}
