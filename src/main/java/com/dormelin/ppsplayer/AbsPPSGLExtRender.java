/*
 * Base for renderers that let an OnPPSGlProgramExtDrawListener hook into the GL program lifecycle:
 * enableExtDraw stores the listener, and onExtInit, onExtDraw and onExtDeInit forward to it while
 * one is set and do nothing otherwise. Subclasses supply drawExt and setExtMatrix.
 */
package com.dormelin.ppsplayer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * @Description: 扩展渲染器
 */
public abstract class AbsPPSGLExtRender {
    protected boolean enableExtDraw;
    protected OnPPSGlProgramExtDrawListener extDrawListener;

    public void enableExtDraw(boolean enableExtDraw, @Nullable OnPPSGlProgramExtDrawListener listener) {
        // Extra drawing is on only when both a true flag and a listener are given; any other
        // combination clears both fields, so the flag is never true with a null listener.
        if (enableExtDraw && listener != null) {
            this.enableExtDraw = true;
            this.extDrawListener = listener;
        } else {
            this.enableExtDraw = false;
            this.extDrawListener = null;
        }
    }

    public void onExtDeInit() {
        if (extDrawListener != null) {
            extDrawListener.onProgramDeInit();
        }
    }

    public void onExtDraw() {
        if (extDrawListener != null) {
            extDrawListener.onExtDraw();
        }
    }

    public void onExtInit() {
        if (extDrawListener != null) {
            extDrawListener.onProgramInit();
        }
    }

    public abstract void drawExt();

    public abstract void setExtMatrix(@NonNull float[] mtx);
}
