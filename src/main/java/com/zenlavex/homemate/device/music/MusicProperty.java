package com.zenlavex.homemate.device.music;

/**
 * 音乐设备属性
 */
public class MusicProperty {
    /**
     * 设备是否在线
     */
    public static final String ONLINE = "online";
    /**
     * 播放状态
     */
    public static final String MUSIC_PLAY_STATUS = "music_play_status";
    /**
     * 是否静音
     */
    public static final String MUSIC_MUTE = "mute";
    /**
     * 音量大小
     */
    public static final String MUSIC_VOLUME = "volume";
    /**
     * 播放模式
     */
    public static final String MUSIC_PLAY_MODE = "music_play_mode";
    /**
     * 当前播放的歌曲信息（当前播放的歌曲，当前播放位置）
     */
    public static final String MUSIC_CURRENT_SONG = "music_current_song";
    /**
     * 音乐来源
     */
    public static final String MUSIC_SOURCE = "music_audio_source";
    /**
     * 音效
     */
    public static final String MUSIC_EFFECT = "music_audio_effect";

}
