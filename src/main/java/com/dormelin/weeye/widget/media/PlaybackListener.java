/*
 * An interface with no members; implementing classes need to define nothing.
 */
package com.dormelin.weeye.widget.media;

public interface PlaybackListener {
}
