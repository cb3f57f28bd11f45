/*
 * Receives MediaState changes for a player's video, audio, talk, capture and recording; video and
 * capture changes also carry a url.
 */
package com.velravik.listener;

import com.velravik.player.listener.MediaState;

public interface OnMediaStateListener {
    void onVideoStateChange(String url, MediaState state);

    void onAudioStateChange(MediaState state);

    void onTalkStateChange(MediaState state);

    void onCaptureStateChange(MediaState state, String url);

    void onRecordStateChange(MediaState mediaState, int iValue, String str);
}
