// Stand-in for the ppsplayer SDK's camera player (native, not served): the device key derivation is native.
package com.dormelin.ppsplayer;

public class CameraPlayer {

    /**
     * Derives the key used to reach the device; throws UnsatisfiedLinkError while the native
     * library is not loaded.
     */
    public static native String translateDeviceKey(String sn, String key);
}
