/*
 * Callbacks for a scroll with two float values and a scale factor.
 */
package com.zenlavex.homemate.device.fenrofen.video;

public interface TouchListener {
    void onScroll(float v, float v1);

    void onScale(float scaleFactor);
}
