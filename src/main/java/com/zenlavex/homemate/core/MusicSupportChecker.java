/*
 * Hands out the shared SoundPlayer and creates nothing of its own.
 */
package com.zenlavex.homemate.core;

/**
 * 控制按键音：控制页面用它取得播放按键音的SoundPlayer
 */
public class MusicSupportChecker {

    public static SoundPlayer getInstance() {
        return SoundPlayer.getInstance();
    }
}
