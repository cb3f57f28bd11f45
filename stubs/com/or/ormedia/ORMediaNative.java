// Stand-in for the ORMedia player SDK (vendor, native, not served): without the native library no device is reachable; every call fails with ERROR_NO_SDK.
package com.or.ormedia;

public class ORMediaNative {

    /**
     * Result of every call: the native SDK is not present.
     */
    public static final int ERROR_NO_SDK = -1;

    private static IOrInterface listener;

    public static void setOrInterfaceListener(IOrInterface l) {
        listener = l;
    }

    public static IOrInterface getOrInterfaceListener() {
        return listener;
    }

    /**
     * @return the session id (>= 0), or a negative error
     */
    public static int connDevice(String did) {
        return ERROR_NO_SDK;
    }

    public static int disConnDevice() {
        return ERROR_NO_SDK;
    }

    public static int sendCmd(int cmd) {
        return ERROR_NO_SDK;
    }

    public static int sendAudio(int mediaType, byte[] data, int len) {
        return ERROR_NO_SDK;
    }

    public static int sendAudio2(int mediaType, byte[] data, int len, byte[] echoRef, int echoLen) {
        return ERROR_NO_SDK;
    }

    public static int getReadOrWriteDataInfo() {
        return ERROR_NO_SDK;
    }

    public static int saveFileToMp4(String srcPath, String mp4Path) {
        return ERROR_NO_SDK;
    }
}
