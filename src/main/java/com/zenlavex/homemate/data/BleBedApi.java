package com.zenlavex.homemate.data;

/**
 * Preset positions of the BLE bed, as {head angle, foot angle} in degrees for BedMoveView
 * (the view limits them to 60 and 40). Bed modes: 1 lie flat, 2 zero pressure, 3 anti-snoring,
 * 4 yoga, 5 viewing, 6 reading, 7 casual.
 */
public class BleBedApi {

    public static final int[] DEFAULT_POSITION = {0, 0};
    public static final int[] LIE_FLAT_POSITION = {0, 0};
    public static final int[] ZERO_PRESSURE_POSITION = {30, 20};
    public static final int[] ANTI_SNORING_POSITION = {15, 0};
    public static final int[] YOGA_POSITION = {20, 40};
    public static final int[] VIEWING_POSITION = {60, 15};
    public static final int[] READING_POSITION = {45, 10};
    public static final int[] CASUAL_POSITION = {35, 25};
}
