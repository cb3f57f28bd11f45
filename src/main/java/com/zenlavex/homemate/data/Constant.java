package com.zenlavex.homemate.data;

/**
 * Older name of AppConstants, with the settings the SDK-side classes read. brandNameMutable and the
 * other shared fields are AppConstants' own (inherited), so both names see the same values.
 */
public class Constant extends AppConstants {

    /**
     * Factory name the app settings and navigation tabs are stored under.
     */
    public static final String SOURCE = BRAND_NAME;

    /**
     * Client type sent when logging into a gateway (0: phone app).
     */
    public static final int CLIENT_TYPE = 0;

    /**
     * 1 when the app runs as the plain SDK (no socket to the server).
     */
    public static final int SDK = 0;

    /**
     * EZVIZ open SDK app key; none is set for this build.
     */
    public static final String EZ_APP_KEY = "";
}
