// Stand-in for Egloo (com.otaliastudios.opengl, not served), shrunk name i_2 = GlViewportAware: the base of
// drawables that keep the size of the viewport they are drawn in.
package com.otaliastudios.opengl.core;

public abstract class i_2 {
    private int viewportWidth = -1;
    private int viewportHeight = -1;

    protected final int getViewportWidth() {
        return viewportWidth;
    }

    protected final int getViewportHeight() {
        return viewportHeight;
    }

    /**
     * Stores the new size and calls onViewportSizeChanged when it differs from the last one.
     */
    public final void setViewportSize(int width, int height) {
        if (width != viewportWidth || height != viewportHeight) {
            viewportWidth = width;
            viewportHeight = height;
            onViewportSizeChanged();
        }
    }

    protected void onViewportSizeChanged() {
    }
}
