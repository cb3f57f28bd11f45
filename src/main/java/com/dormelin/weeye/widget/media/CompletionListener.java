/*
 * Called with no arguments when media playback has finished.
 */
package com.dormelin.weeye.widget.media;

/**
 * 播放完成回调
 */
public interface CompletionListener {

    void onCompletion();
}
