/*
 * JNI bindings into the native pvconvert library; each method is implemented in native code, takes
 * strings plus DeviceStatus or UniteDevice objects, and returns a String.
 */
package com.zenlavex.homemate.pvconvert;

import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.UniteDevice;

public class PvConvertNative {
    static {
        // Runs once, when the class is first used; if the library can't be loaded, class
        // initialization fails and every call throws.
        System.loadLibrary("pvconvert");
    }

    public static native String getClassName(String modelCode);

    public static native String getDeviceGroupProperty(String groupType, String userInputDp, DeviceStatus device);

    public static native String getProperty(String strline, String dpName, DeviceStatus device);

    public static native String getPropertyWithStatus(String dpName, DeviceStatus device);

    public static native String property2valueMethod(UniteDevice uniteDevice, String property, DeviceStatus deviceStatus);
}
