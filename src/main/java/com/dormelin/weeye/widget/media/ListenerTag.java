package com.dormelin.weeye.widget.media;

/**
 * Error callback of the player.
 */
public interface ListenerTag {

    /**
     * @return true when the error was handled
     */
    boolean onError();
}
