/*
 * Shared keys and codes for the MixPad voice-call screens: string keys for passed or stored
 * values, two option codes, and the three MessagePush type codes that MixPadVoiceCallPresenter
 * uses.
 */
package com.zenlavex.homemate.device.mixpad;

/**
 * Desc 常量类
 */
public class MixPadConstants {
    public static final String VOICE_CALL_INTRO_KEY = "mixpad_voice_call_function_introduction_key";
    public static final String VOICE_CALL_INTRO_VALUE = "mixpad_voice_call_function_introduction_value";
    public static final String VOICE_CALL_BIND_KEY = "mixpad_voice_call_bind_key";
    public static final String VOICE_CALL_BIND_VALUE = "mixpad_voice_call_bind_value";
    public static final String SELECT_TYPE_KEY = "select_mixpad_type_key";

    public static final int OPTION_ON = 1;
    public static final int OPTION_OFF = 2;

    public static final int DEFAULT_TYPE_CODE = 17;
    //关联设备数组
    public static final String ALLOW_CALL_DEVICE_IDS_KEY = "allow_call_mixpad_deviceIds";
    public static final String SELECTED_ALLOW_CALL_LIST_KEY = "select_allow_call_mixpad_list";
    public static final String ROOM_NAME_LIST_KEY = "mixpad_roomname_list";

    /**
     * Each push method sets one of these as the MessagePush type, and loadConfig and the push
     * callback switch on them, so a value here must match what stored rows carry.
     */
    public static final int TYPE_VISIBLE = 28 ; // 是否允许可见配置信息
    public static final int TYPE_AUTO_ANSWER = 29; // 语音对话自动接听信息
    public static final int TYPE_NOT_DISTURB = 30; // 语音对话免打扰信息
}
