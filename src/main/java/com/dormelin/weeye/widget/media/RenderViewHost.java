package com.dormelin.weeye.widget.media;

/**
 * Holds the surface of one render view and binds it to a player.
 */
public interface RenderViewHost {
    void bindToPlayer(IMediaPlayer player);

    RenderView getRenderView();
}
