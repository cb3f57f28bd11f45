/*
 * Holds a GestureResultCallback for drag and scale gestures, each given a PointF and a float
 * factor. Video and render window sizes come in through the four-argument constructor or the two
 * update methods; as shown those calls store nothing, and only the callback is kept.
 */
package com.velravik.video.sdk.helper;

import android.graphics.PointF;
import android.graphics.Rect;

public class GestureHandler {
    private GestureResultCallback gestureResultCallback;
    public GestureHandler() { }
    public GestureHandler(int videoWidth, int videoHeight, int renderWindowWidth, int renderWindowHeight) { }
    public void drag(PointF pointF, float fValue) {
    }
    public void scale(PointF pointF, float fValue) {
    }
    public void setGestureResultCallback(GestureResultCallback gestureResultCallback) {
        this.gestureResultCallback = gestureResultCallback;
    }
    public void updateRenderSize(int width, int height) {
    }
    public void updateVideoSize(int width, int height) {
    }
    /**
     * A class, not an interface: override dragOrScale, whose default ignores the Rect.
     */
    public static class GestureResultCallback {
        public void dragOrScale(Rect rect) {
        }
    }
}
