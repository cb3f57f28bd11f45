package com.velravik.video.sdk.callback;

import android.view.SurfaceHolder;

/**
 * Surface callback of the player's views; a player subclasses it for the events it needs.
 */
public class VelravikSuraceHolderCallback implements SurfaceHolder.Callback {
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
