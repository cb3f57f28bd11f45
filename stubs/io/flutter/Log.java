// Stand-in for the Flutter engine embedding (not served): no Dart runs; Log writes to android.util.Log.
package io.flutter;

public final class Log {
    private Log() {
    }

    public static void v(String tag, String message) {
        android.util.Log.v(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        android.util.Log.w(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, String.valueOf(message), throwable);
    }
}
