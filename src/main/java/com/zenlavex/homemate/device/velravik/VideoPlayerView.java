/*
 * Callbacks that VideoPlayerPresenter posts to the main thread: video, audio, talk, capture and
 * record state changes, plus single clicks carrying a tag.
 */
package com.zenlavex.homemate.device.velravik;

import com.velravik.base.IBaseView;
import com.velravik.player.listener.MediaState;

public interface VideoPlayerView extends IBaseView {

    void showVideoState(String tag, MediaState state);

    void showAudioState(MediaState state);

    void showTalkState(MediaState state);

    void showCaptureState(MediaState state, String savePath);

    void showRecordState(MediaState state, String recordTime, String recordPath);

    void onSingleClick(String tag);

}
