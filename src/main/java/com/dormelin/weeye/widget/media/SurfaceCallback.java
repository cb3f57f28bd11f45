/*
 * Render views report surface creation and size changes to their listeners through this interface.
 */
package com.dormelin.weeye.widget.media;

/**
 * 渲染 Surface 的生命周期回调
 */
public interface SurfaceCallback {

    void onSurfaceCreated(RenderViewHost holder);

    void onSurfaceChanged(RenderViewHost holder, int width, int height);
}
