/*
 * Callback interface with five hooks, one each for audio, capture, talk, video recording and video
 * state, each given a unique id and its new media state.
 */
package com.velravik.player.listener;

import com.velravik.player.content.UniqueId;

public interface OnMediaStateChangedListener {
    void onAudioStateChanged(UniqueId uniqueId, MediaState mediaState);
    void onCaptureStateChanged(UniqueId uniqueId, MediaState mediaState);
    void onTalkStateChanged(UniqueId uniqueId, MediaState mediaState);
    void onVideoRecordStateChanged(UniqueId uniqueId, MediaState mediaState);
    void onVideoStateChanged(UniqueId uniqueId, MediaState mediaState);
}
