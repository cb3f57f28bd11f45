/*
 * Declares four public string constants, each holding the camel-case spelling of its own name,
 * kept together for the camera channel.
 */
package com.zenlavex.homemate.flutter.camera.channel;

public class CameraChannelConstants {
    public static final String SHOW_OFFLINE_VIEW = "showOfflineView";
    public static final String STOP_PLAY_CAMERA = "stopPlayCamera";
    public static final String GET_ALL_CAMERA = "getAllCamera";
    public static final String MAIN_TAB_CHANGE = "mainTabChange";
}
