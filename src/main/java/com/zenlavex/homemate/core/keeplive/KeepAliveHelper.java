package com.zenlavex.homemate.core.keeplive;

import android.content.Context;

import com.zenlavex.homemate.service.MoonService;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.util.AppTool;

/**
 * Keeps the connection service (ViCenterService) and its watchdog (MoonService) alive. source names
 * the caller, for the logs of the started service.
 */
public class KeepAliveHelper {

    /** True when both ViCenterService and MoonService are running. */
    public static boolean isServiceRunning(Context context, String source) {
        return context != null && AppTool.isServiceRunning(context, ViCenterService.class.getName())
                && AppTool.isServiceRunning(context, MoonService.class.getName());
    }

    /** Starts whichever of the two services is not running. */
    public static void startService(Context context, String source) {
        KeepLiveHepler.startVicenterService(context, source);
        KeepLiveHepler.startMoonService(context, source);
    }

    /** Called when the watchdog finds the connection service dead: start it (and the watchdog) again. */
    public static void restart(Context context, String source) {
        startService(context, source);
    }
}
