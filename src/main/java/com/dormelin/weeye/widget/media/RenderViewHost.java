package com.dormelin.weeye.widget.media;

/**
 * Implemented by the object that owns a player and builds the render view it draws into.
 */
public interface RenderViewHost {
    void attachPlayer(IMediaPlayer player);

    RenderView createRenderView();
}
