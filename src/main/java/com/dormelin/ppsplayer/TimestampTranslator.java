/*
 * Turns a frame timestamp into the text drawn over the video.
 */
package com.dormelin.ppsplayer;

/**
 * @Description: 把帧时间戳转换为叠加显示的文字
 */
public interface TimestampTranslator {

    String translate2string(long ts);

}
