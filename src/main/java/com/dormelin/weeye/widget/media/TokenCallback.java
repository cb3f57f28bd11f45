package com.dormelin.weeye.widget.media;

/**
 * 标记接口
 */
public interface TokenCallback {
}
