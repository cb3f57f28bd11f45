package com.dormelin.weeye.widget.media;

/**
 * 拖动完成回调(播放器目前不回调)
 */
public interface OnSeekCompleteListener {
}
