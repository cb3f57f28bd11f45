package com.zenlavex.homemate.data;

/**
 * Server regions (idc) of an account or family. 0, also the value of an account not known yet, is
 * the mainland China region; any other idc is an overseas region.
 */
public class RegionCodes {

    public static final int IDC_MAINLAND = 0;

    public static boolean isMainlandRegion(int idc) {
        return idc == IDC_MAINLAND;
    }

    /**
     * Region code sent with web pages that depend on the region: "CN" for the mainland, otherwise
     * the idc number.
     */
    public static String getCountryCode(int idc) {
        return isMainlandRegion(idc) ? "CN" : String.valueOf(idc);
    }
}
