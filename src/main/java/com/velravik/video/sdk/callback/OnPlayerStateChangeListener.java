package com.velravik.video.sdk.callback;

import com.velravik.player.content.UniqueId;
import com.velravik.player.content.VideoController;

public interface OnPlayerStateChangeListener {
    void onVideoPlaying(int index);
    void onVideoSizeChange(int width, int height, int format);
    void onVideoTimout();
    void startVideo(UniqueId uniqueId, int index, Object obj);
    void startVideo(UniqueId uniqueId, int index, Object obj, VideoController.Parameter param);
}
