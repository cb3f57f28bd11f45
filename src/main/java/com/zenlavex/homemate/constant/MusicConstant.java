/*
 * Groups the integer codes used for music playback: control commands, mute state, play modes,
 * audio sources, sound effects, song sources and playback states. Each group sits in its own
 * nested class, so equal numbers in different groups stay apart.
 */
package com.zenlavex.homemate.constant;

public class MusicConstant {

    /**
     * There are two sets of top-level codes: in the set ending in 1, play is 1 and pause is 0; in
     * the set ending in 2, play is 2 and order play is 0.
     */
    public static final int START_PLAY_VALUE1 = 1;
    public static final int PAUSE_VALUE1 = 0;
    public static final int START_PLAY_VALUE2 = 2;
    public static final int ORDER_PLAY_VALUE2 = 0;

    /**
     * Command codes run from 0 to 12 without gaps; MUTE here is 3, unlike Volume.MUTE which is 0,
     * so the enclosing class name must be qualified to get the intended value.
     */
    public static class ControlType {
        public static final int PAUSE = 0;//暂停
        public static final int PLAY = 1;//播放
        public static final int PLAY_MODE = 2;//播放模式
        public static final int MUTE = 3;//开静音
        public static final int NOT_MUTE = 4;//关静音
        public static final int VOLUME = 5;//音量控制
        public static final int PLAY_PRE_SONG = 6;//上一首
        public static final int PLAY_NEXT_SONG = 7;//下一首
        public static final int STOP = 8;//音乐停止
        public static final int AUDIO_SOURCE = 9;//切换音源
        public static final int AUDIO_EFFECT = 10;//音效设置
        public static final int SCHEDULE = 11;//定时控制
        public static final int CURRENT_POSITION = 12;//拖动进度条

    }

    public static class Volume {
        public static final int MUTE = 0;
        public static final int UN_MUTE = 1;
    }

    /**
     * Play modes start at 1, while State and SongSource start at 0, so 0 has no play mode.
     */
    public static class PlayMode {
        public static final int MODEL_RANDOM = 1;
        public static final int MODEL_CYCLE = 2;
        public static final int MODEL_SINGLE = 3;
        public static final int MODEL_ORDER = 4;
    }


    public static class AudioSource {
        public static final int LOCAL = 1;
        public static final int EXTERNAL = 2;
        public static final int BLE = 3;
        public static final int ONLINE = 4;

    }

    public static class AudioEffect {
        public static final int CLASSICAL = 0;
        public static final int MODERN = 1;
        public static final int ROCK = 2;
        public static final int POPULAR = 3;
        public static final int DANCE = 4;
        public static final int NATIVE = 5;
        public static final int JAZZINESS = 6;
        public static final int HIP_HOP = 7;
        public static final int METAL = 8;
        public static final int BALLAD = 9;
        public static final int WAVES = 10;
        public static final int INTENSIFIER = 11;
        public static final int CUSTOM = 12;

    }

    public static class SongSource {
        public static final int SDCARD = 0;
        public static final int COLLECTION = 1;
        public static final int CURRENT_SONG_LIST = 2;

    }

    public static class State {
        public static final int STATE_PAUSE = 0;
        public static final int STATE_PLAY = 1;
        public static final int STATE_IDLE = 2;
    }


}
