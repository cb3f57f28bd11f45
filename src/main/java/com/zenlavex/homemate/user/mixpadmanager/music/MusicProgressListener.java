package com.zenlavex.homemate.user.mixpadmanager.music;

/**
 * @Description:音乐进度监听
 */
public interface MusicProgressListener {
    /**
     * @param isPlaying true播放中 false 暂停
     */
    void onProgressChanged(boolean isPlaying);
}
