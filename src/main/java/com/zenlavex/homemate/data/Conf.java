package com.zenlavex.homemate.data;

/**
 * Build modes. MODE_RELEASE is set when the app starts (false for a debuggable build);
 * MODE_DEVELOP and MODE_DEBUG_INTERFACE turn on developer tools and the simulated command replies.
 */
public class Conf {

    public static boolean MODE_RELEASE = true;

    public static boolean MODE_DEVELOP = false;

    public static boolean MODE_DEBUG_INTERFACE = false;

    /**
     * Location (geofence) conditions in automations: entering/leaving home.
     */
    private static final boolean SUPPORT_LOCATION_AUTOMATION = true;

    public static boolean isSupportLocationAutomation() {
        return SUPPORT_LOCATION_AUTOMATION;
    }
}
