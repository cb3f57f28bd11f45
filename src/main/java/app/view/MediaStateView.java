/*
 * View callbacks that each receive a MediaState for recording, video, audio, talk or capture;
 * record and capture also get a path.
 */
package app.view;

import com.velravik.base.IBaseView;
import com.velravik.player.listener.MediaState;

public interface MediaStateView extends IBaseView {
    void showRecordState(MediaState state, String id, String path);

    void showVideoState(String id, MediaState state);

    void showAudioState(MediaState state);

    void showTalkState(MediaState state);

    void showCaptureState(MediaState state, String path);

}
