/*
 * Holds product model names as string constants for matching against model values. nullModel is
 * null rather than a string, so calling equals on it would throw NullPointerException.
 */
package com.zenlavex.homemate.data;

public class ProductModels {
    /**
     * S20型号
     */
    public static final String s20Model = "S20";

    /**
     * VIH001型号
     */
    public static final String vih001Model = "VIH001";

    /**
     * Kepler型号
     */
    public static final String keplerModel = "Kepler";

    /**
     * Mixed-case "Allone" only equals that exact casing.
     */
    public static final String alloneModel = "Allone";

    /**
     * E10型号
     */
    public static final String e10Model = "E10";

    /**
     * Hub001型号
     */
    public static final String hub001Model = "Hub001";
    /**
     * 空型号
     */
    public static final String nullModel = null;

    /**
     * VIH002型号
     */
    public static final String vih002Model = "VIH002";
}
