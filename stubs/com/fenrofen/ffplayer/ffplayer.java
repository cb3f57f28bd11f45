// Stand-in for the ffplayer native player (libmrplayer, not served): keeps the play state; no stream is decoded, a start reports error -1.
package com.fenrofen.ffplayer;

import com.fenrofen.ffplayer.callback.PPSPlayCallback;

public class ffplayer {

    /**
     * Start result reported when no native player is present.
     */
    public static final int ERROR_NO_PLAYER = -1;

    private PPSPlayCallback callback;
    private boolean playing;
    private boolean muted;
    private double speed = 1.0;
    private long position;
    private long startTime;
    private String recordPath;

    public void init(Object surfaces) {
        playing = false;
        position = 0;
    }

    public void setCallback(PPSPlayCallback callback) {
        this.callback = callback;
    }

    public void start2(String source, String path) {
        start();
    }

    public void start3(String source, long startTime) {
        this.startTime = startTime;
        start();
    }

    private void start() {
        playing = false;
        if (callback != null) {
            callback.onPlayCallback(0, ERROR_NO_PLAYER);
        }
    }

    public void pause() {
        playing = false;
    }

    public void resume() {
    }

    public void stop() {
        playing = false;
        position = 0;
    }

    public void seek(long position) {
        this.position = position;
    }

    public void destroy() {
        stop();
        callback = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getPlayPositionWithStartTime() {
        return startTime + position;
    }

    public long getPlayPositionFrom0() {
        return position;
    }

    public long getDuration() {
        return 0;
    }

    public int audioMute(boolean isMute) {
        muted = isMute;
        return 0;
    }

    public int setSpeed(double speed) {
        if (speed <= 0) {
            return -1;
        }
        this.speed = speed;
        return 0;
    }

    public boolean startRecord(String path) {
        return false;
    }

    public boolean startMultiRecord(String[] paths) {
        return false;
    }

    public void stopRecord() {
        recordPath = null;
    }
}
