/*
 * Fisheye view modes: normal single view or four split views.
 */
package com.velravik.video.sdk.player;

public enum FishMode {
    FOUR_SPLIT, NORMAL;
}
