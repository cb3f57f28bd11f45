// Stand-in for the ffplayer native player (libmrplayer, not served): what the player reports back.
package com.fenrofen.ffplayer.callback;

public interface PPSPlayCallback {

    /**
     * @param what 0 start result (code 0: playing, else the error), 1 completed, 2 playback info
     */
    void onPlayCallback(int what, int code);

    void onPlayPositionCallback(long position);

    void onVideoSizeChanged(int width, int height);

    void cmdCallback();
}
