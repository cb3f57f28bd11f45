package com.velravik.video.sdk.helper;

import android.graphics.PointF;
import android.graphics.Rect;

public class GestureHandler {
    private GestureResultCallback gestureResultCallback;
    public GestureHandler() { }
    public GestureHandler(int p0, int p1, int p2, int p3) { }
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
    public static class GestureResultCallback {
        public void dragOrScale(Rect rect) {
        }
    }
}
