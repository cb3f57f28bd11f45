/*
 * Pairs a SurfaceRenderView with its SurfaceHolder: bindToPlayer sets that holder as the player's
 * display, doing nothing for a null player, and getRenderView returns the paired view.
 */
package com.dormelin.weeye.widget.media;

import android.view.SurfaceHolder;

public final class SurfaceRenderHolder implements RenderViewHost{
    public final SurfaceRenderView renderView;
    public final SurfaceHolder surfaceHolder;

    public SurfaceRenderHolder(SurfaceRenderView render, SurfaceHolder surfaceHolder) {
        this.renderView = render;
        this.surfaceHolder = surfaceHolder;
    }

    @Override
    public final void bindToPlayer(IMediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    @Override
    public final RenderView getRenderView() {
        return renderView;
    }
}
