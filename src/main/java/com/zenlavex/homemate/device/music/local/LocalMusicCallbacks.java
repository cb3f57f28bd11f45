package com.zenlavex.homemate.device.music.local;

/**
 * 本地音乐、回调相关接口
 */

public interface LocalMusicCallbacks {

    /**
     * 状态回调监听
     */
    interface StatusCallback{

        /**
         * 标题更新
         * @param title 歌曲标题
         */
        void onTitleChanged(String title);

        /**
         * 进度更新
         * @param progress 进度
         */
        void onProgressChanged(int progress);
    }

    /**
     * 播放监听
     */
    interface PlaybackListener{

        /**
         * Paired with onStopped. Neither callback passes a song or a position.
         */
        void onPrepared();

        void onStopped();

    }

}
