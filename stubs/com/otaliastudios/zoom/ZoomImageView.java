// Stand-in for ZoomLayout (com.otaliastudios:zoomlayout, not on the class path): com.otaliastudios.zoom.ZoomImageView, an ImageView whose drawable is zoomed and panned by a ZoomEngine.
package com.otaliastudios.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZoomImageView extends ImageView implements ZoomApi {
    private final ZoomEngine engine;

    public ZoomImageView(@NonNull Context context) {
        this(context, null);
    }

    public ZoomImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only the view attributes reach super here; the library also reads its zoom settings, such as
     * minimum and maximum zoom, from the XML attributes, which this stub ignores.
     */
    public ZoomImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        engine = new ZoomEngine(context);
        setScaleType(ScaleType.MATRIX);
        engine.addListener(new ZoomEngine.Listener() {
            @Override
            public void onUpdate(@NonNull ZoomEngine engine, @NonNull Matrix matrix) {
                setImageMatrix(matrix);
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

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor may set a drawable before the engine exists.
        if (engine != null && drawable != null) {
            engine.setContentSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        engine.setContainerSize(w, h);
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
