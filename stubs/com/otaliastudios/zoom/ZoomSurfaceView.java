// Stand-in for ZoomLayout (com.otaliastudios:zoomlayout, not on the class path): com.otaliastudios.zoom.ZoomSurfaceView, a surface for video frames that a ZoomEngine zooms and pans.
package com.otaliastudios.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The library draws the frames through OpenGL with the engine's matrix; here the view itself is
 * scaled and moved by the matrix values.
 */
public class ZoomSurfaceView extends SurfaceView implements ZoomApi, SurfaceHolder.Callback {

    public interface Callback {
        void onZoomSurfaceCreated(@NonNull ZoomSurfaceView view);

        void onZoomSurfaceDestroyed(@NonNull ZoomSurfaceView view);
    }

    private final ZoomEngine engine;
    private final List<Callback> callbacks = new ArrayList<>();
    private final float[] values = new float[9];

    public ZoomSurfaceView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Zoom settings given as XML attributes are ignored in this stub, while the library reads them
     * for this view as it does for its other zoomable views.
     */
    public ZoomSurfaceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        engine = new ZoomEngine(context);
        getHolder().addCallback(this);
        engine.addListener(new ZoomEngine.Listener() {
            @Override
            public void onUpdate(@NonNull ZoomEngine engine, @NonNull Matrix matrix) {
                matrix.getValues(values);
                setScaleX(engine.getZoom());
                setScaleY(engine.getZoom());
                setTranslationX(engine.getPanX() * engine.getZoom());
                setTranslationY(engine.getPanY() * engine.getZoom());
            }

            @Override
            public void onIdle(@NonNull ZoomEngine engine) {
            }
        });
    }

    @NonNull
    public ZoomEngine getEngine() {
        return engine;
    }

    public void addCallback(@NonNull Callback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(@NonNull Callback callback) {
        callbacks.remove(callback);
    }

    @Nullable
    public Surface getSurface() {
        return getHolder().getSurface();
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onZoomSurfaceCreated(this);
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        engine.setContainerSize(width, height);
        engine.setContentSize(width, height);
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onZoomSurfaceDestroyed(this);
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        return engine.onTouchEvent(ev) || super.onTouchEvent(ev);
    }

    @Override
    public float getZoom() {
        return engine.getZoom();
    }

    @Override
    public void zoomTo(float zoom, boolean animate) {
        engine.zoomTo(zoom, animate);
    }

    @Override
    public void panBy(float dx, float dy, boolean animate) {
        engine.panBy(dx, dy, animate);
    }
}
