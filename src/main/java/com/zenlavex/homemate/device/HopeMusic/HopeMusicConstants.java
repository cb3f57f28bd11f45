package com.zenlavex.homemate.device.HopeMusic;

/**
 * Command numbers of the Hope music TCP channel (HopeSDK.tcpSend / MsgCallback) and the HTTP paths
 * of the Hope open platform (relative to HopeSDK.baseUrl). Success code of every HTTP reply is
 * HTTP_SUCCESS, the same code HopeLoginBusiness checks.
 */
public final class HopeMusicConstants {
    private HopeMusicConstants() {
    }

    public static final int HTTP_SUCCESS = 100000;

    public static final String URL_DEVICE_BINDING = "/hopeApi/device/binding";
    public static final String URL_DEVICE_BIND_START = "/hopeApi/device/bindStart";
    public static final String URL_DEVICE_DELETE = "/hopeApi/device/delete";
    public static final String URL_DEVICE_LIST = "/hopeApi/device/list";
    public static final String URL_SONG_LIST = "/hopeApi/music/list";

    // app -> panel
    public static final int CMD_PLAY_WITH_ID = 0x0101;
    public static final int CMD_PLAY = 0x0102;
    public static final int CMD_PAUSE = 0x0103;
    public static final int CMD_PREV = 0x0104;
    public static final int CMD_NEXT = 0x0105;
    public static final int CMD_PROGRESS = 0x0106;
    public static final int CMD_SET_VOLUME = 0x0107;
    public static final int CMD_VOLUME_INC = 0x0108;
    public static final int CMD_VOLUME_DEC = 0x0109;
    public static final int CMD_MUTE = 0x010A;
    public static final int CMD_SOURCE = 0x010B;
    public static final int CMD_PLAY_MODE = 0x010C;
    public static final int CMD_SOUND_EFFECT = 0x010D;
    public static final int CMD_QUERY_STATUS = 0x010E;

    // panel -> app
    public static final int CMD_REPORT_STATUS = 0x0201;
    public static final int CMD_REPORT_OFFLINE = 0x0202;
}
