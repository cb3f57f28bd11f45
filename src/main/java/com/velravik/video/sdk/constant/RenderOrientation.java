/*
 * Where a picture is drawn: the full area or one of four quadrants.
 */
package com.velravik.video.sdk.constant;

public enum RenderOrientation {
    BOTTOM_LEFT, BOTTOM_RIGHT, FULL, TOP_LEFT, TOP_RIGHT;
}
