/*
 * Display modes: normal video or one of two fisheye kinds.
 */
package com.velravik.video.sdk.player;

public enum ShowMode {
    EAPIL_FISHEYE, FISHEYE, NORMAL;
}
