/*
 * Holds a viewport rectangle in pixels, applies it to the current GL context with glViewport, and
 * keeps the constructor values so reset() can return to them.
 */
package com.galvotra.fisheye.action;

import android.opengl.GLES20;

public class ViewPort {

    public int viewPortX, viewPortY, viewPortWidth, viewPortHeight;
    private final int fviewPortX, fviewPortY, fviewPortWidth, fviewPortHeight;

    public ViewPort(int viewPortX, int viewPortY, int viewPortWidth, int viewPortHeight) {
        this.viewPortX = viewPortX;
        this.viewPortY = viewPortY;
        this.viewPortWidth = viewPortWidth;
        this.viewPortHeight = viewPortHeight;
        fviewPortX = viewPortX;
        fviewPortY = viewPortY;
        fviewPortWidth = viewPortWidth;
        fviewPortHeight = viewPortHeight;
    }

    public void renderViewPort() {
        // Needs a current GL context on the calling thread; a negative width or height makes GL
        // report GL_INVALID_VALUE.
        GLES20.glViewport(viewPortX, viewPortY, viewPortWidth, viewPortHeight);
    }

    public void reset() {
        viewPortX = fviewPortX;
        viewPortY = fviewPortY;
        viewPortWidth = fviewPortWidth;
        viewPortHeight = fviewPortHeight;
    }

    @Override
    public ViewPort clone() {
        // The copy's reset values are this viewport's current ones.
        return new ViewPort(viewPortX, viewPortY, viewPortWidth, viewPortHeight);
    }
}
