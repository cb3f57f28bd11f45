/*
 * Wraps one MediaPlayer that plays a single video file into a SurfaceView, resizing the view to
 * fit the video's aspect ratio once it is prepared. play creates the player and prepares it
 * asynchronously. onPrepared resizes the surface and starts playback. onCompletion releases the
 * player and reports the page position to the listener, which is also called when the source
 * cannot be opened. pause and release check for a player that was never created.
 */
package com.zenlavex.homemate.user.family.album;

import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;

public class VideoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private MediaPlayer mediaPlayer;

    private int position;

    interface PlaybackListener {
        void onComplete(int position);
    }

    private PlaybackListener listener;

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        this.mediaPlayer.release();
        if (listener != null) {
            listener.onComplete(position);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        int vw = mediaPlayer.getVideoWidth();
        int vh = mediaPlayer.getVideoHeight();
        int dw = surfaceView.getWidth();
        int dh = surfaceView.getHeight();
        // Fits inside the view, because the smaller ratio keeps both sides within bounds. E.g. a
        // 1920x1080 video in a 1080x1920 view gives min(0.5625, 1.778) = 0.5625, so the surface
        // becomes 1080x608.
        float scale = Math.min((float) dw / (float) vw, (float) dh / (float) vh);//两个评率中选择小的作为缩放的比率
        int rw = Math.round(vw * scale);
        int rh = Math.round(vh * scale);
        surfaceView.getHolder().setFixedSize(rw, rh);
        // Requires the SurfaceView's parent to be a FrameLayout, or this cast throws.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        params.width = rw;
        params.height = rh;
        surfaceView.setLayoutParams(params);
        this.mediaPlayer.start();
    }

    public void pause() {
        try {
            // An IllegalStateException from a player in an unusable state is ignored.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (IllegalStateException ignored) {
        }
    }

    public void release() {
        pause();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    private SurfaceView surfaceView;

    /**
     * The activity creates a fresh VideoPlayer for each page it plays.
     */
    public void play(String path, SurfaceView surfaceView, int position, PlaybackListener playbackListener) {
        this.position = position;
        this.listener = playbackListener;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        this.surfaceView = surfaceView;
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setSurface(surfaceView.getHolder().getSurface());
            // Playback starts later, in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // A source that cannot be opened is reported like a finished video, so the page's
            // played state is reset.
            mediaPlayer.release();
            if (listener != null) {
                listener.onComplete(position);
            }
        }
    }
}
