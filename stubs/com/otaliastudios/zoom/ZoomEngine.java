// Stand-in for ZoomLayout (com.otaliastudios:zoomlayout, not on the class path): com.otaliastudios.zoom.ZoomEngine, pinch-zoom and pan state of a view, published as a Matrix.
package com.otaliastudios.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps zoom and pan of a content of contentWidth x contentHeight inside a container. The content
 * is fitted to the container at zoom 1; the transformation is given to the listeners as a Matrix
 * (scale, then translation by pan * zoom). Pinch gestures zoom, one-finger drags pan.
 */
public class ZoomEngine implements ZoomApi {

    public interface Listener {
        void onUpdate(@NonNull ZoomEngine engine, @NonNull Matrix matrix);

        void onIdle(@NonNull ZoomEngine engine);
    }

    private final List<Listener> listeners = new ArrayList<>();
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float minZoom = 0.1f;
    private float maxZoom = 4f;
    private float zoom = 1f;
    private float panX;
    private float panY;
    private float containerWidth;
    private float containerHeight;
    private float contentWidth;
    private float contentHeight;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public ZoomEngine(@NonNull Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                applyZoom(zoom * detector.getScaleFactor());
                return true;
            }
        });
    }

    public void addListener(@NonNull Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(@NonNull Listener listener) {
        listeners.remove(listener);
    }

    public void setContainerSize(float width, float height) {
        containerWidth = width;
        containerHeight = height;
        dispatchUpdate();
    }

    public void setContentSize(float width, float height) {
        contentWidth = width;
        contentHeight = height;
        dispatchUpdate();
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public float getZoom() {
        return zoom;
    }

    public float getPanX() {
        return panX;
    }

    public float getPanY() {
        return panY;
    }

    public float getContentWidth() {
        return contentWidth;
    }

    public float getContentHeight() {
        return contentHeight;
    }

    public float getContainerWidth() {
        return containerWidth;
    }

    public float getContainerHeight() {
        return containerHeight;
    }

    @NonNull
    public Matrix getMatrix() {
        return new Matrix(matrix);
    }

    @Override
    public void zoomTo(float zoom, boolean animate) {
        // The animate flag is ignored here and the level is set at once, while the library
        // animates the change when it is true.
        applyZoom(zoom);
        dispatchIdle();
    }

    @Override
    public void panBy(float dx, float dy, boolean animate) {
        // Pan is never clamped in this stub, so the content can be moved off the container without
        // limit; the library keeps it within the content bounds, plus any over-pan it allows, and
        // animates when asked.
        panX += dx;
        panY += dy;
        dispatchUpdate();
        dispatchIdle();
    }

    /**
     * Feeds a touch event of the zoomed view; true when the engine used it.
     */
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging && ev.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    panX += (ev.getX() - lastX) / zoom;
                    panY += (ev.getY() - lastY) / zoom;
                    dispatchUpdate();
                }
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                dragging = false;
                break;
            // Lifting the finger stops the content at once here, where the library can carry a
            // drag on as a fling.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                dispatchIdle();
                break;
            default:
                break;
        }
        return true;
    }

    private void applyZoom(float newZoom) {
        zoom = Math.max(minZoom, Math.min(maxZoom, newZoom));
        dispatchUpdate();
    }

    private void dispatchUpdate() {
        float fit = 1f;
        if (contentWidth > 0 && contentHeight > 0 && containerWidth > 0 && containerHeight > 0) {
            fit = Math.min(containerWidth / contentWidth, containerHeight / contentHeight);
        }
        float scale = fit * zoom;
        matrix.reset();
        matrix.postScale(scale, scale);
        float dx = (containerWidth - contentWidth * scale) / 2f + panX * scale;
        float dy = (containerHeight - contentHeight * scale) / 2f + panY * scale;
        matrix.postTranslate(dx, dy);
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onUpdate(this, matrix);
        }
    }

    private void dispatchIdle() {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onIdle(this);
        }
    }
}
