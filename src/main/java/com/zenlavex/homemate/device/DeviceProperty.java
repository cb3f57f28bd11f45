/*
 * Holds the string keys that name device properties: mute, volume, and the music player's play
 * status, play mode, current song, audio effect and audio source.
 */
package com.zenlavex.homemate.device;

/**
 * 设备属性
 */
public class DeviceProperty {

    public static final String MUTE = "mute";

    public static final String VOLUME = "volume";

    /**
     * 播放状态
     */
    public static final String MUSIC_PLAY_STATUS = "music_play_status";

    /**
     * 播放模式
     */
    public static final String MUSIC_PLAY_MODE = "music_play_mode";

    /**
     * 播放音乐
     */
    public static final String MUSIC_CURRENT_SONG = "music_current_song";

    /**
     * 音效
     */
    public static final String MUSIC_AUDIO_EFFECT = "music_audio_effect";

    /**
     * 音乐源
     */
    public static final String MUSIC_AUDIO_SOURCE = "music_audio_source";

}
