/*
 * Groups the listener interfaces the music module uses: playback commands, player state with
 * progress, events, song lists, play mode, player control and favorites. FavoriteManager drives
 * two of them: PlayerStateCallback hears favorite changes from single adds, removes and status
 * queries, and FavoriteCallback hears single and batch results.
 */
package com.zenlavex.homemate.device.music;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.device.music.Song;
import com.zenlavex.homemate.model.music.bo.QueryFavorite;

import java.util.List;

/**
 * 音乐模块的回调接口
 */
public interface MusicCallbacks {

    /**
     * 播放控制接口
     */
    interface PlaybackControl {
        void getCurrentPosition();

        void playMusic(Music song, int position);

        void pause();

        void queueMusic(Music music);

        void seekTo(long position);
    }

    /**
     * 播放器状态回调
     */
    interface PlayerStateCallback extends ProgressCallback {
        /**
         * Receives the same likedInfo and flag as the favorite listener, before the cache is
         * updated; likedInfo is null on failures.
         */
        void onFavoriteChanged(QueryFavorite likedInfo, boolean isLiked);

        void onPositionChanged(int position);

        void onPlaylistUpdated(List<String> playlist);

        void onSwitchResult(int source);

        void onPlaybackError(int errorCode);

        void onRepeatChanged(int repeatMode);

        void onShuffleChanged(boolean shuffleMode, int loopMode);
    }

    /**
     * 事件回调
     */
    interface EventCallback {
        void onEvent(BaseEvent eventMessage);
    }

    /**
     * 播放进度回调
     */
    interface ProgressCallback {
        void onProgressUpdate(Music music, long time);
    }

    /**
     * 歌曲列表回调
     */
    interface SongListCallback {
        void onSongListLoaded(int status, List<Song> songs);

        void onSongChanged(Song song, int loopMode);

        void onSongsLoaded(int status, List<Song> songs);

        void onSongStateChanged(int status, boolean playing);
    }

    /**
     * 播放模式回调
     */
    interface PlayModeCallback {
        void onModeSwitched(int mode);

        void onModeChanged(int loopMode, int maxVolume);
    }

    /**
     * 播放控制回调（音量、播放控制等）
     */
    interface PlayerControlCallback {
        void onPlayStatus(int status);

        void mute();

        void onSeek(int position);

        void onLoopChanged(int loopMode);

        void onVolume(int mode);

        void onMusicLoaded(Music song);

        void onMusicChanged(Music song);

        void onStart();
    }

    /**
     * 收藏接口
     */
    interface FavoriteCallback {
        /**
         * Fed by addFavorite and removeFavorite with 0 or the server status on success paths, or
         * the request's error code on failure.
         */
        void collectionResult(int errorCode, QueryFavorite likedInfo, boolean isLiked);

        /**
         * Called by the delayed status query; a null likedInfo means the lookup failed.
         */
        void queryCollectionResult(int errorCode, QueryFavorite likedInfo, boolean isLiked);

        /**
         * Called by queryFavoriteBatch; likeDatas is null on any failure.
         */
        void queryCollectionBatchResult(int errorCode, List<QueryFavorite> likeDatas);

        /**
         * Called by addFavoriteBatch with code 0 when the body parses, and 1 when it does not.
         */
        void collectionBatchResult(int errorCode, List<FavoriteDetail> detailSuccessData, List<FavoriteDetail> detailFailData);
    }
}
