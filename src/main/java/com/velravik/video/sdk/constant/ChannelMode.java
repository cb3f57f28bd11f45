/*
 * Channel layouts: a single channel, or four split in one view.
 */
package com.velravik.video.sdk.constant;

public enum ChannelMode {
    FOUR_SPLIT, SINGLE;
}
