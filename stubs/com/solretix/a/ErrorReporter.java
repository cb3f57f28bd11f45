// Stand-in for the Cardinal Mobile 3-D Secure SDK (bundled here as com.solretix, not served): ErrorReporter,
// the SDK's error collector; SettingsProvider reports failures to it under a numeric code.
package com.solretix.a;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class ErrorReporter {
    private static final String TAG = "CardinalError";
    private static ErrorReporter instance;

    private final List<String> errors = new ArrayList<>();

    private ErrorReporter() {
    }

    public static synchronized ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    /**
     * Logs the error and keeps it (code, message, extra) for getErrors.
     */
    public synchronized void reportError(String code, String message, Object extra) {
        String entry = code + ": " + message + (extra == null ? "" : " (" + extra + ")");
        errors.add(entry);
        Log.e(TAG, entry);
    }

    public synchronized List<String> getErrors() {
        return new ArrayList<>(errors);
    }
}
