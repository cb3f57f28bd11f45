package support;

import android.content.Context;

import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.util.AppTool;

/**
 * Check run by the alarm and screen receivers: with no logged-in user the background services
 * have nothing to do and are stopped.
 */
public class AppCleanup {

    /**
     * Stops the background services when no user is logged in.
     *
     * @param source name of the caller, for the log
     * @return true when the services were stopped (the caller then does no background work)
     */
    public static boolean cleanIfNeeded(Context context, String source) {
        if (context != null && AppTool.isStopService(context)) {
            MyLogger.commLog().w("No logged-in user, stop services (" + source + ")");
            AppTool.stopService(context);
            return true;
        }
        return false;
    }
}
