/*
 * Declares the view and presenter interfaces of the music feature. Presenters take play, setting
 * and song-list commands, and views receive the results. The song list fragment implements
 * SongListView and MusicView, and MusicView inherits the current-song callback from MusicPlayView.
 */
package com.zenlavex.homemate.device.music;

import com.zenlavex.homemate.model.device.music.Song;

import java.util.List;

/**
 * 描述:音乐功能相关接口
 */

public interface MusicContract {

    /**
     * 音乐播放相关接口
     */
    interface MusicPlayView {
        void onRefreshSongPlayStatus(Song song, int position);
    }


    /**
     * 控制音乐播放模式
     */
    interface IMusicPlayPresenter {
        void getCurrentPosition();

        void playSong(Song song);

        /**
         * The song list passes position 0 here to start a chosen song from its beginning.
         */
        void playSong(Song song, int position);

        void dragProgress(long value);

        void pause();
    }


    /**
     * 设置音乐播放相关接口
     */
    interface MusicView extends MusicPlayView {
        void onMusicControlResult(int errorCode);

        void onPlayStatus(int status);

        void onRefreshAudioEffect(int data);

        void onMute(boolean isMute, int volume);

        /**
         * @param model 随机或者顺序播放
         */
        void onRefreshSongPlayMode(int model);

        /**
         * 音频源
         */
        void onRefreshAudioSource(int source);
    }

    /**
     * 列表歌单相关接口
     */
    interface SongListView {
        /**
         * count is the total number of songs; the fragment compares it with the rows it has
         * received to decide whether more pages remain.
         */
        void onRefreshSongList(int count, List<Song> list);

        void onLoadMoreSongs(int count, List<Song> list);

        void onLoadSongsFail(int errorCode, boolean isLoadMore);

        void onPlayingSongProgress(Song song, int progress);
    }

    /**
     * 控制音乐设置
     */
    interface IMusicSettingPresenter {
        /**
         * 随机或者顺序播放
         */
        void setPlayMode(int mode);

        /**
         * 静音
         */
        void mute();

        /**
         * 取消静音
         */
        void unmute();

        /**
         * 设置音量
         */
        void setVolume(int volume);

        /**
         * 设置均衡器
         */
        void setEffect(int effect);

        /**
         * 切换下一首歌曲
         */
        void playNextSong();

        /**
         * 切换上一首歌曲
         */
        void playPreSong();

        /**
         * 设置音频源
         */
        void setSource(int source);

    }

    /**
     * 列表歌单相关接口
     */
    interface ISongListPresenter {
        void queryNewSongs(int listType);

        /**
         * In the fragment's calls, offset is a 1-based page number: the row count divided by 20,
         * plus 1.
         */
        void loadMoreSongs(int offset, int listType);
    }
}
