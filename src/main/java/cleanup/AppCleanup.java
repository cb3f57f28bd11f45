package cleanup;

import android.content.Context;

import com.zenlavex.homemate.core.load.loadtable.LoadTableCache;
import com.zenlavex.homemate.util.AppTool;

/**
 * What is undone when the user logs out or gives up logging in: the background services stop,
 * and on a logout of the account the saved table times are forgotten so the next login loads
 * everything again.
 */
public class AppCleanup {

    /** After a logout: stops the background services. */
    public static void clear(Context context) {
        if (context != null) {
            AppTool.stopService(context);
        }
    }

    /** After the account is logged out for good: stops the services and forgets the table times. */
    public static void clearAppData(Context context) {
        clear(context);
        if (context != null) {
            LoadTableCache.clearCache(context);
        }
    }

    /** After a login is cancelled: stops the services started for it. */
    public static void cleanup(Context context) {
        clear(context);
    }
}
