/*
 * Declares the listener interfaces that connect the music screens: playback-state changes,
 * wireless-transfer results with an ip and port, and the actions a song list can request, such as
 * selecting, deleting, liking and playing songs.
 */
package com.zenlavex.homemate.device.music.local;

import com.zenlavex.homemate.model.device.music.Music;

import java.util.List;

/**
 * 本地音乐、回调相关接口
 */

public interface MusicCallbacks {

    /**
     * 播放状态监听
     */
    interface PlaybackStateListener {
        /**
         * 播放状态改变
         */
        void onStateChanged(int state, boolean isOnline, boolean isPlaying);
    }

    /**
     * 无线传输监听
     */
    interface WifiTransferListener {
        /**
         * 无线传输结果
         */
        void onWifiTransfer(int state, String ip, int port);
    }


    /**
     * 音乐操作消息回调
     */
    interface MusicActionListener {

        /**
         * The select and play-all actions take no song. The delete and batch actions take a list,
         * and the rest take one Music.
         */
        void selectAllMusic();

        void selectNoneMusic();

        void delete(List<Music> musics);

        /**
         * 批量操作：取消收藏、添加收藏
         *
         * @param musics 歌曲列表
         */
        void collectionBatch(List<Music> musics);

        void collection(Music music);

        void dislike(Music music);

        void playFavoriteMusic(Music music);

        void playAllFavoriteMusic();

        void playLocalMusic(Music music);

        void playAllLocalMusic();

        void selectMusic(Music music);

        void playClassifyMusic(Music music);

        void playAllClassifyMusic();

    }
}
