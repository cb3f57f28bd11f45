/*
 * Property names reported for a music device. MusicDeviceController matches incoming
 * property/value pairs against them and joins several into comma-separated status queries.
 */
package com.zenlavex.homemate.device.music;

public class MusicConstants2 {
    public static final String CURRENT_SONG = "music_current_song";
    public static final String AUDIO_EFFECT = "music_audio_effect";
    public static final String PLAY_STATUS = "music_play_status";
    public static final String ONLINE = "online";
    public static final String MUTE = "mute";
    public static final String PLAY_MODE = "music_play_mode";
    public static final String AUDIO_SOURCE = "music_audio_source";
    public static final String VOLUME = "volume";
}
