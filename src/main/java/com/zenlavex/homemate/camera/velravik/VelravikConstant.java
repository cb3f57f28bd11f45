package com.zenlavex.homemate.camera.velravik;

/**
 * State shared by the Velravik camera screens.
 */
public class VelravikConstant {
    /**
     * Set when the SD card was formatted from the record plan screen; the SD card record list
     * reloads once and clears it.
     */
    public static boolean hadFormatSDCard;
}
