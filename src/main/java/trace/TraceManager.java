/*
 * Lazily created singleton that writes one debug log line per command, with the current time in
 * milliseconds, uid, cmd, serial and local flag.
 */
package trace;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * Writes each command sent to the log, for tracing requests when AppConfig2.traceEnabled is on.
 */
public class TraceManager {

    private static volatile TraceManager sInstance;


    private TraceManager(Context context) {

    }

    public static TraceManager getInstance(Context context) {
        // Double-checked locking: the volatile field publishes the built instance, and the second
        // check inside the lock stops two threads from each creating one.
        if (sInstance == null) {
            synchronized (TraceManager.class) {
                if (sInstance == null) {
                    sInstance = new TraceManager(context);
                }
            }
        }
        return sInstance;
    }

    public void recordCommand(Command command) {
        // A null command is dropped without logging.
        if (command == null) {
            return;
        }
        MyLogger.kLog().d("Trace " + System.currentTimeMillis() + " uid:" + command.getUid() + " cmd:" + command.getCmd()
                + " serial:" + command.getSerial() + " local:" + command.isLocal());
    }
}
