/*
 * Lays out a number of PPSGLSurfaceView children inside a ConstraintLayout as an evenly shared row
 * or column. init first creates the views, tagging each with its index and adding it to both the
 * internal list and the layout. It then sets each child's constraints to chain it to its
 * neighbours and to the parent. The count constructor builds a vertical column of the given size,
 * while the XML constructors keep the field defaults: one view in horizontal mode.
 */
package com.dormelin.ppsplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 专门处理多播视图
 */
public class PPSMultiSurfaceView extends ConstraintLayout {

    /**
     * Number of child surfaces; it also bounds the list indexing in layoutSurfaceViews.
     */
    private int surfaceCount = 1;

    private List<PPSGLSurfaceView> surfaceViewList = new ArrayList<>();

    /**
     * Mode 0 places the views side by side across the width; mode 1 stacks them from top to
     * bottom.
     */
    public final static int VIEW_MODE_STANDARD = 0;//标准平铺
    public final static int VIEW_MODE_STANDARD_1 = 1;

    private int viewMode = VIEW_MODE_STANDARD;


    public PPSMultiSurfaceView(@NonNull Context context, @IntRange(from = 1) int count) {
        super(context);
        // Runs before the count check and switches to mode 1, so views built with this constructor
        // are stacked vertically. The 0 it writes is replaced by count just below.
        this.defaultParams();

        if (count <= 0) throw
                new IllegalArgumentException("[count <= 0] error!");
        this.surfaceCount = count;
        init();
    }

    public PPSMultiSurfaceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PPSMultiSurfaceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PPSMultiSurfaceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init();
    }

    private void defaultParams() {
        this.surfaceCount = 0;
        this.viewMode = VIEW_MODE_STANDARD_1;
    }

    private void init() {
        attachAndCreateSurfaceViews();
        layoutSurfaceViews();
        if (isInEditMode()) {
            return;
        }
    }

    private void attachAndCreateSurfaceViews() {
        if (surfaceCount > 0) {
            for (int i = 0; i < surfaceCount; i++) {
                PPSGLSurfaceView newSurface = newSurfaceView();
                newSurface.setStreamTag(i);
                surfaceViewList.add(newSurface);
                addView(newSurface);
            }
        }
    }

    private PPSGLSurfaceView newSurfaceView() {
        // Each view gets a generated id because neighbours reference one another by id in their
        // constraints.
        PPSGLSurfaceView surface = new PPSGLSurfaceView(getContext(), 0, 0);
        surface.setId(View.generateViewId());

        return surface;
    }

    private void layoutSurfaceViews() {
        if (viewMode == VIEW_MODE_STANDARD || viewMode == VIEW_MODE_STANDARD_1) {
            final int lastIndex = surfaceCount - 1;

            for (int index = 0; index < surfaceCount; index++) {
                PPSGLSurfaceView surfaceView = surfaceViewList.get(index);
                // The cast relies on addView having given the child ConstraintLayout layout
                // params.
                LayoutParams layoutParams = (LayoutParams) surfaceView.getLayoutParams();
                //宽高
                if (viewMode == VIEW_MODE_STANDARD) {
                    // A size of 0 along the chain axis lets the constraints, not the view, decide
                    // its extent, so the views share the row (or the column in mode 1).
                    layoutParams.width = 0;//match_constraint
                    layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
                } else {
                    layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.height = 0;//match_constraint
                }

                //与父布局及相邻视图的约束（0 为父布局）
                if (index == 0) {
                    // A single view is pinned to both parent edges along the chain axis.
                    if (index == lastIndex) {//@1（self）
                        if (viewMode == VIEW_MODE_STANDARD) {
                            layoutParams.leftToLeft = 0;
                            layoutParams.rightToRight = 0;
                        } else {
                            layoutParams.topToTop = 0;
                            layoutParams.bottomToBottom = 0;
                        }
                    } else {
                        // For count 3 in mode 1: view 0 runs from the parent top to view 1's top,
                        // view 1 from view 0's bottom to view 2's top, and view 2 from view 1's
                        // bottom to the parent bottom, forming one chain.
                        int nextId = surfaceViewList.get(index + 1).getId();
                        if (viewMode == VIEW_MODE_STANDARD) {
                            layoutParams.leftToLeft = 0;
                            layoutParams.rightToLeft = nextId;
                        } else {
                            layoutParams.topToTop = 0;
                            layoutParams.bottomToTop = nextId;
                        }
                    }
                } else if (index == lastIndex) {
                    int previousId = surfaceViewList.get(index - 1).getId();
                    if (viewMode == VIEW_MODE_STANDARD) {
                        layoutParams.leftToRight = previousId;
                        layoutParams.rightToRight = 0;
                    } else {
                        layoutParams.topToBottom = previousId;
                        layoutParams.bottomToBottom = 0;
                    }
                } else {
                    int previousId = surfaceViewList.get(index - 1).getId();
                    int nextId = surfaceViewList.get(index + 1).getId();
                    if (viewMode == VIEW_MODE_STANDARD) {
                        layoutParams.leftToRight = previousId;
                        layoutParams.rightToLeft = nextId;
                    } else {
                        layoutParams.topToBottom = previousId;
                        layoutParams.bottomToTop = nextId;
                    }
                }
                // Applies the changed params, which were edited in place on the object returned by
                // getLayoutParams.
                surfaceView.requestLayout();
            }
        }
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
}
