/*
 * Declares three surface lifecycle notifications: created, changed with two ints, and destroyed.
 */
package com.velravik.video.view.opengl;

public interface GlSurfaceCallback {
    void surfaceChanged(int i, int i1);
    void surfaceCreated();
    void surfaceDestroyed();
}
