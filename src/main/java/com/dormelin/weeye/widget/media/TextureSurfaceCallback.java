/*
 * Pairs a render view with the SurfaceTexture it delivered, so a callback can reach the view or
 * attach the texture to a player.
 */
package com.dormelin.weeye.widget.media;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * RenderViewHost implementation backed by a {@link TextureRenderView}.
 */
public final class TextureSurfaceCallback implements RenderViewHost {

    public final SurfaceTexture texture;
    public final TextureRenderView view;

    public TextureSurfaceCallback(TextureRenderView renderView, SurfaceTexture texture) {
        this.view = renderView;
        this.texture = texture;
    }

    @Override
    public final RenderView getRenderView() {
        return this.view;
    }

    @Override
    public final void bindToPlayer(IMediaPlayer iMediaPlayer) {
        if (iMediaPlayer != null) {
            // Each bind wraps the texture in a new Surface; a null texture passes null to
            // setSurface, and a null player is ignored.
            iMediaPlayer.setSurface(this.texture != null ? new Surface(this.texture) : null);
        }

    }
}
