package app.util3;

/**
 * Short forms of {@link AppLogger}: log() uses the tag "LogUtils".
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void log(String message) {
        AppLogger.info(TAG, message);
    }

    public static void logWithTag(String tag, String message) {
        AppLogger.info(tag, message);
    }
}
