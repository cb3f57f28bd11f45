/*
 * Creates a fixed number of PPSGLSurfaceView children at construction time, each with a generated
 * view id, and keeps them in a list in the same order they were added as children.
 * layoutSurfaceViews later resizes every child to a 16:9 box and switches the container between a
 * vertical stack and a side-by-side row.
 */
package com.dormelin.ppsplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/*
 container that holds and lays out several PPSGLSurfaceViews;
*/
public class PPSMultipleSurfaceView extends LinearLayout {

    /**
     * Stays 1 when the view is built from XML attributes, so those constructors create a single
     * child; the count constructor replaces it with its argument.
     */
    private int surfaceCount = 1;
    private List<PPSGLSurfaceView> surfaceViewList = new ArrayList<>();

    public PPSMultipleSurfaceView(@NonNull Context context, @IntRange(from = 1) int count) {
        super(context);
        defaultParams();
        // Zero or negative counts are rejected before any child is created.
        if (count > 0) {
            surfaceCount = count;
        } else {
            throw new IllegalArgumentException("[count <= 0] error!");
        }
        init();
    }

    public PPSMultipleSurfaceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PPSMultipleSurfaceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PPSMultipleSurfaceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void defaultParams() {
        surfaceCount = 0;
    }

    private void init() {
        attachAndCreateSurfaceViews();
        isInEditMode();
    }

    private void attachAndCreateSurfaceViews() {
        if (surfaceCount > 0) {
            PPSGLSurfaceView surfaceView;
            for (int i = 0; i < surfaceCount; i++) {
                surfaceView = newSurfaceView();
                surfaceViewList.add(surfaceView);
                addView(surfaceView);
            }
        }
    }
    
    private PPSGLSurfaceView newSurfaceView() {
        PPSGLSurfaceView surfaceView = new PPSGLSurfaceView(getContext(), 0, 0);
        surfaceView.setId(generateViewId());
        return surfaceView;
    }

    /**
     * With full set, each child takes the whole width and a 16:9 height in a vertical stack;
     * otherwise each takes half the width side by side, still 16:9. Integer division rounds down,
     * so width 1080 gives height 607 when full, or 540 by 303 when split. The cast holds because
     * addView without parameters gives each child LinearLayout parameters.
     */
    public void layoutSurfaceViews(boolean full, int width) {
        if (full) {
            for (int i = 0; i < surfaceCount; i++) {
                PPSGLSurfaceView surfaceView = surfaceViewList.get(i);
                LayoutParams params = (LayoutParams) surfaceView.getLayoutParams();
                params.width = LayoutParams.MATCH_PARENT;
                params.height = width * 9 / 16;
                setOrientation(VERTICAL);
                surfaceView.requestLayout();
            }
        } else {
            for (int i = 0; i < surfaceCount; i++) {
                PPSGLSurfaceView surfaceView = surfaceViewList.get(i);
                LayoutParams params = (LayoutParams) surfaceView.getLayoutParams();
                params.width = width / 2;
                params.height = width * 9 / 32;
                setOrientation(HORIZONTAL);
                surfaceView.requestLayout();
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    
}
