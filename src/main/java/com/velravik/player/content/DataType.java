/*
 * Constants for audio and video data and for the Channel, Cloud, Device, Local, MultiChannel and
 * Sd kinds.
 */
package com.velravik.player.content;

public enum DataType {
    AUDIO_DATA, Channel, Cloud, Device, Local, MultiChannel, Sd, VIDEO_DATA;
}
