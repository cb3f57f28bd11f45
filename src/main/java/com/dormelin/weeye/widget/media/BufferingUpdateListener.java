/*
 * Declares no methods; it serves as a listener type that is passed to the player.
 */
package com.dormelin.weeye.widget.media;

public interface BufferingUpdateListener {
}
